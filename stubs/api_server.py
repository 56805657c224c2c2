#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here.

Serves every call of HttpClient.HttpService from a JSON data file, working each answer out from
that data and the request. Usage: python3 stubs/api_server.py DATA.json [PORT]
It listens on 127.0.0.1 (PORT 0 or none: a free port) and prints its address on the first line.
"""
import json
import math
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

API = "/api/PublicAssesment/"


def distance(lat1, lng1, lat2, lng2):
    """Great-circle distance in metres."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(a))


class Handler(BaseHTTPRequestHandler):
    data = {}

    def answer(self, status, body):
        raw = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()

    def facilities(self, request):
        """The facilities of the request's DistrictCode or, without one, of the district of the
        facility nearest to its point."""
        everything = self.data["facilities"]
        code = request.get("DistrictCode")
        if not code and everything:
            lat, lng = request["Latitude"], request["Longitude"]
            code = min(everything, key=lambda f: distance(lat, lng, f["Latitude"], f["Longitude"]))["DistrictCode"]
        return [f for f in everything if f["DistrictCode"] == code]

    @staticmethod
    def counts(facilities):
        def total(kind):
            return {key: sum(f[kind][key] for f in facilities) for key in ("Count", "UnderUsed", "OutofOrder")}
        return {"Bed": total("Bed"), "VenTilator": total("VenTilator")}

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == API + "GetDivisionByUser":
            self.answer(200, self.data["divisions"])
        elif url.path.startswith(API + "GetDistrict/"):
            code = url.path[len(API + "GetDistrict/"):]
            self.answer(200, [d for d in self.data["districts"] if d["ParentCategoryCode"] == code])
        elif url.path == "/api/Common/AppVersion":
            self.answer(200, {"err": "N", "res": self.data["versions"]})
        elif url.path == API + "GetNearHfPPE":
            wanted = parse_qs(url.query).get("Id", [None])[0]
            found = [f for f in self.data["facilities"] if f["Id"] == wanted]
            if found:
                self.answer(200, {"err": "N", "res": self.counts(found)})
            else:
                self.answer(404, {"err": "No facility " + str(wanted)})
        else:
            self.answer(404, {"err": "Not found"})

    def do_POST(self):
        if self.path == "/Token":
            form = {k: v[0] for k, v in parse_qs(self.body()).items()}
            user = next((u for u in self.data["users"] if u["Username"] == form.get("Username")), None)
            if form.get("grant_type") == "password" and user and user["Password"] == form.get("Password"):
                self.answer(200, {"access_token": secrets.token_urlsafe(24), "token_type": "bearer", "expires_in": 86399})
            else:
                self.answer(400, {"error": "invalid_grant", "error_description": "The user name or password is incorrect."})
        elif self.path == API + "GetNearHfDistrict":
            self.answer(200, {"err": "N", "res": self.counts(self.facilities(json.loads(self.body())))})
        elif self.path == API + "GetNearHfList":
            keys = ("Id", "Name", "Type", "Latitude", "Longitude", "DistrictCode")
            found = self.facilities(json.loads(self.body()))
            self.answer(200, {"err": "N", "res": [{k: f[k] for k in keys} for f in found]})
        else:
            self.answer(404, {"err": "Not found"})


def main():
    with open(sys.argv[1]) as f:
        Handler.data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    print("http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
