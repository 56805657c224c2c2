/*
 * Launches MainActivity under Robolectric and checks both what the screens show and what they send
 * to a MockWebServer whose dispatcher answers from the answers map. setUp restores the division
 * list and dashboard counts, empties the server's request queue and clears the static codes, so
 * each test starts from the same state. Tests act on views and wait through the statically
 * imported helpers, then read requests back with takeRequest. Counts strings read bed total,
 * occupied and vacant, then ventilator total, occupied and vacant, with N/A where a value is
 * absent.
 */
package com.zalrilia.emerginfo;

import static org.junit.Assert.*;
import static com.zalrilia.emerginfo.AppLauncher.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.emerginfo.Models.LoginResponse;
import com.zalrilia.emerginfo.Models.Version;
import com.zalrilia.emerginfo.fragment.DashboardFragment;
import com.zalrilia.emerginfo.fragment.ViewFacilityFragment;
import com.zalrilia.emerginfo.utils.HttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Jobs of shared/jobs.md driven from MainActivity, with okhttp3's MockWebServer on 127.0.0.1 as
 * the API server. HttpClient keeps the first address it is built with, so one server serves the
 * whole run; each test sets the answers it needs by path prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    static MockWebServer server;
    /**
     * A concurrent map, since the dispatcher reads it on the server's threads while tests write
     * it. Its iteration order is unspecified, and none of the keys used is a prefix of another, so
     * the first match is never ambiguous.
     */
    static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Two divisions, so typing lah leaves only Lahore, whose code LHR becomes part of the district
     * request path.
     */
    static final String DIVISIONS = "[{\"Id\":\"1\",\"Name\":\"Lahore\",\"Code\":\"LHR\"},{\"Id\":\"2\",\"Name\":\"Multan\",\"Code\":\"MLN\"}]";
    /**
     * Beds: 20 total, 12 under-used and 3 out of order, so vacant is 20 − 12 − 3 = 5. Ventilators
     * lack OutofOrder, so their vacant shows N/A, giving 20 12 5 5 1 N/A.
     */
    static final String COUNTS = "{\"err\":\"N\",\"res\":{\"Bed\":{\"Count\":20,\"UnderUsed\":12,\"OutofOrder\":3},\"VenTilator\":{\"Count\":5,\"UnderUsed\":1}}}";

    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first key that prefixes the path wins; unknown paths get 404.
                for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
                    if (request.getPath().startsWith(answer.getKey()))
                        return answer.getValue();
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port, and tests reach it only through server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @Before
    public void setUp() throws Exception {
        // answers is static and outlives each test, so it is rebuilt here.
        answers.clear();
        answer("/api/PublicAssesment/GetDivisionByUser", DIVISIONS);
        // After this answer, requests left from earlier tests are drained with a zero timeout, so
        // takeRequest sees only this test's.
        answer("/api/PublicAssesment/GetNearHfDistrict", COUNTS);
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) ;
        // The picked codes are static fields of AppController and keep their values across tests.
        AppController.DistrictCode = null;
        AppController.DivisionCode = null;
    }

    static void answer(String path, String json) {
        answers.put(path, new MockResponse().setBody(json));
    }

    void launch() {
        // Unlike firstLoad, gives no coordinates.
        activity = start(server.url("/").toString());
    }

    void giveLocation(double lat, double lng) {
        AppLauncher.giveLocation(activity, lat, lng);
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    String text(int id) {
        return AppLauncher.text(activity, id);
    }

    String counts() {
        return text(R.id.bTotal) + " " + text(R.id.bOccupied) + " " + text(R.id.bVacant) + " "
                + text(R.id.vTotal) + " " + text(R.id.vOccupied) + " " + text(R.id.vVacant);
    }

    void firstLoad() {
        // These coordinates are the Latitude and Longitude every near-facility request body below
        // is expected to carry.
        activity = startAtLocation(server.url("/").toString(), 31.5204, 74.3587);
    }

    @Test
    public void startOpensDashboardAsksForLocationAndKeepsNewestFix() throws Exception {
        launch();
        assertTrue(shown() instanceof DashboardFragment);
        // The launch URL replaced HttpClient.url, so all calls reach the server.
        assertEquals(server.url("/").toString(), HttpClient.url);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        giveLocation(31.5, 74.3);
        giveLocation(31.6, 74.4);
        // Each fix overwrites the last, so only the second remains.
        assertEquals(31.6, AppController.getInstance().location.getLatitude(), 1e-9);
        // With no token saved, the division request goes out without an Authorization header.
        assertNull(takeRequest("/api/PublicAssesment/GetDivisionByUser").getHeader("Authorization"));
    }

    @Test
    public void dashboardShowsCountsNearTheDevice() throws Exception {
        firstLoad();
        // Counts follow the COUNTS arithmetic; the body carries only the coordinates because no
        // district is picked.
        assertEquals("20 12 5 5 1 N/A", counts());
        RecordedRequest request = takeRequest("/api/PublicAssesment/GetNearHfDistrict");
        assertEquals("POST", request.getMethod());
        assertEquals("{\"Latitude\":31.5204,\"Longitude\":74.3587}", request.getBody().readUtf8());

        // With no count, vacant can't be worked out.
        answer("/api/PublicAssesment/GetNearHfDistrict", "{\"err\":\"N\",\"res\":{\"Bed\":{\"UnderUsed\":2,\"OutofOrder\":1},\"VenTilator\":{\"UnderUsed\":1,\"OutofOrder\":0}}}");
        andWaitForProgress(() -> activity.findViewById(R.id.reset).performClick());
        // Without Count, total and vacant both show N/A, while the under-used numbers still show
        // as occupied.
        assertEquals("N/A 2 N/A N/A 1 N/A", counts());
    }

    @Test
    public void dashboardToastsAnErrOtherThanNAndAFailure() {
        firstLoad();
        answer("/api/PublicAssesment/GetNearHfDistrict", "{\"err\":\"No data\"}");
        andWaitForProgress(() -> activity.findViewById(R.id.reset).performClick());
        // An err other than N is toasted as it is, and every count falls back to N/A.
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        assertEquals("N/A N/A N/A N/A N/A N/A", counts());

        // A 500 answer goes through onFailed, whose error body text becomes the toast.
        answers.put("/api/PublicAssesment/GetNearHfDistrict", new MockResponse().setResponseCode(500).setBody("server down"));
        andWaitForProgress(() -> activity.findViewById(R.id.reset).performClick());
        assertEquals("server down", ShadowToast.getTextOfLatestToast());
    }

    // Types text into a picker, picks the one row left when asked to, and leaves the field.
    void type(int id, String typed, boolean pickRow) {
        AutoCompleteTextView field = activity.findViewById(id);
        waitFor(field::isEnabled);
        field.requestFocus();
        field.setText(typed);
        if (pickRow) {
            // Waits until filtering has left exactly one row in the open drop-down, then commits
            // position 0, which is that row.
            waitFor(() -> field.isPopupShowing() && field.getAdapter().getCount() == 1);
            field.onCommitCompletion(new CompletionInfo(0, 0, null));
        }
        // Leaving the field is what the tests below rely on to store or clear a code: text equal
        // to a name keeps it, other text empties the field.
        field.clearFocus();
        idle();
    }

    void pickDistrict() {
        // Answered under LHR's path, since the district list is fetched with the picked division's
        // code.
        answer("/api/PublicAssesment/GetDistrict/LHR", "[{\"Name\":\"Kasur\",\"Code\":\"KSR\"},{\"Name\":\"Okara\",\"Code\":\"OKR\"}]");
        type(R.id.Division, "lah", true);
        type(R.id.District, "Okara", false);
    }

    @Test
    public void divisionThenDistrictStoreTheirCodes() throws Exception {
        // A saved token makes both geography requests carry Bearer tok.
        new SharedPref(RuntimeEnvironment.getApplication()).saveUserData("tok", null, null, null, null, null, null, null);
        launch();
        pickDistrict();
        assertEquals("Lahore", text(R.id.Division));
        ListAdapter rows = ((AutoCompleteTextView) activity.findViewById(R.id.Division)).getAdapter();
        // The drop-down row shows the name, not the object's toString.
        assertEquals("Lahore", ((TextView) rows.getView(0, null, null)).getText().toString());
        assertEquals("LHR", AppController.DivisionCode);
        assertEquals("Bearer tok", takeRequest("/api/PublicAssesment/GetDivisionByUser").getHeader("Authorization"));
        assertEquals("Bearer tok", takeRequest("/api/PublicAssesment/GetDistrict/LHR").getHeader("Authorization"));
        assertEquals("OKR", AppController.DistrictCode);

        // A name found in no row empties the field and clears the division code.
        type(R.id.Division, "Nowhere", false);
        assertEquals("", text(R.id.Division));
        assertNull(AppController.DivisionCode);
    }

    @Test
    public void saveReloadsCountsForTheDistrictOrAsksForOne() throws Exception {
        firstLoad();
        activity.findViewById(R.id.Save).performClick();
        // Save before any district is picked only toasts.
        assertEquals("Please select district!", ShadowToast.getTextOfLatestToast());

        pickDistrict();
        // Consumes everything up to the district request, including the first load's counts
        // request, so the next takeRequest finds Save's.
        takeRequest("/api/PublicAssesment/GetDistrict/LHR");
        answer("/api/PublicAssesment/GetNearHfDistrict", "{\"err\":\"N\",\"res\":{\"Bed\":{\"Count\":7,\"UnderUsed\":2,\"OutofOrder\":1}}}");
        andWaitForProgress(() -> activity.findViewById(R.id.Save).performClick());
        assertEquals("{\"Latitude\":31.5204,\"Longitude\":74.3587,\"DistrictCode\":\"OKR\"}",
                takeRequest("/api/PublicAssesment/GetNearHfDistrict").getBody().readUtf8());
        // Bed vacant is 7 − 2 − 1 = 4; with no ventilator block, all three ventilator values show
        // N/A.
        assertEquals("7 2 4 N/A N/A N/A", counts());

        // Focusing Division again empties District, and its district is no longer sent.
        activity.findViewById(R.id.Division).requestFocus();
        activity.findViewById(R.id.Save).performClick();
        // Two toasts in all: the first Save and this one.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please select district!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsTheDistrictAndReloadsForTheLocation() throws Exception {
        firstLoad();
        pickDistrict();
        // Consumes the first load's request so the one read below is Reset's.
        takeRequest("/api/PublicAssesment/GetNearHfDistrict");
        andWaitForProgress(() -> {
            activity.findViewById(R.id.reset).performClick();
            // Checked inside the action, before the answer arrives: the district and the counts
            // are cleared at once.
            assertNull(AppController.DistrictCode);
            assertEquals("", text(R.id.District));
            assertEquals("N/A N/A N/A N/A N/A N/A", counts());
        });
        assertEquals("{\"Latitude\":31.5204,\"Longitude\":74.3587}",
                takeRequest("/api/PublicAssesment/GetNearHfDistrict").getBody().readUtf8());
        // Once the answer is in, the counts again follow COUNTS.
        assertEquals("20 12 5 5 1 N/A", counts());
    }

    @Test
    public void viewRecordShowsTheFacilityListAndBackReturns() {
        launch();
        activity.findViewById(R.id.viewRecord).performClick();
        idle();
        assertTrue(shown() instanceof ViewFacilityFragment);
        activity.onBackPressed();
        idle();
        // The list was on the back stack, so back returns to the dashboard.
        assertTrue(shown() instanceof DashboardFragment);
    }

    /**
     * F2 is listed first but is farther. From 31.5204 the latitude gaps are 0.0135° and 0.0072°,
     * about 1.50 km and 0.80 km at some 111 km per degree, so the screen must sort.
     */
    static final String FACILITIES = "{\"err\":\"N\",\"res\":["
            + "{\"Id\":\"F2\",\"Name\":\"Services Hospital\",\"Type\":\"Hospital\",\"Latitude\":31.5339,\"Longitude\":74.3587},"
            + "{\"Id\":\"F1\",\"Name\":\"Mayo Ward\",\"Type\":\"BHU\",\"Latitude\":31.5276,\"Longitude\":74.3587}]}";

    RecyclerView openList(String listJson) {
        answer("/api/PublicAssesment/GetNearHfList", listJson);
        // Registered before the list screen is opened so its request finds an answer.
        firstLoad();
        andWaitForProgress(() -> activity.findViewById(R.id.viewRecord).performClick());
        idle();
        return activity.findViewById(R.id.recyclerView);
    }

    static String rows(RecyclerView list) {
        // Reads only rows attached to the RecyclerView, in screen order.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.Name)).getText()).append(", ")
                    .append(((TextView) row.findViewById(R.id.Type)).getText()).append(", ")
                    .append(((TextView) row.findViewById(R.id.Distance)).getText()).append("; ");
        }
        return rows.toString();
    }

    @Test
    public void facilityListShowsNearestFirst() throws Exception {
        RecyclerView list = openList(FACILITIES);
        // Nearest first; a distance under 1 reads Km and 1.50 reads Kms.
        assertEquals("Mayo Ward, BHU, 0.80 Km approx.; Services Hospital, Hospital, 1.50 Kms approx.; ", rows(list));
        assertEquals("{\"Latitude\":31.5204,\"Longitude\":74.3587}",
                takeRequest("/api/PublicAssesment/GetNearHfList").getBody().readUtf8());
    }

    @Test
    public void facilityListToastsAnEmptyList() {
        openList("{\"err\":\"N\",\"res\":[]}");
        // An empty res list is toasted instead of showing rows.
        assertEquals("No Patient Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersRowsByName() {
        RecyclerView list = openList(FACILITIES);
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Only one name holds hosp in any case, so one row should remain.
        search.setQuery("HOSP", false);
        // A tap on a row whose place is not known until the next layout does nothing.
        list.getChildAt(0).findViewById(R.id.Info).performClick();
        // Filtering and relayout run on the main looper, so it is advanced before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Services Hospital, Hospital, 1.50 Kms approx.; ", rows(list));
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // An empty query brings both rows back.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void infoShowsTheFacilityCountsInADialog() throws Exception {
        answer("/api/PublicAssesment/GetNearHfPPE", "{\"err\":\"N\",\"res\":{\"Bed\":{\"Count\":4,\"UnderUsed\":1,\"OutofOrder\":1},\"VenTilator\":{\"Count\":2,\"UnderUsed\":2,\"OutofOrder\":0}}}");
        RecyclerView list = openList(FACILITIES);
        // The progress dialog is remembered so the wait below can tell when a new dialog opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        list.getChildAt(0).findViewById(R.id.Info).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Row 0 is the nearest facility, F1, so the request carries its Id rather than that of the
        // first entry in the JSON.
        assertEquals("/api/PublicAssesment/GetNearHfPPE?Id=F1", takeRequest("/api/PublicAssesment/GetNearHfPPE").getPath());
        String shown = "";
        for (int id : new int[]{R.id.title, R.id.bTotal, R.id.bOccupied, R.id.bVacant, R.id.vTotal, R.id.vOccupied, R.id.vVacant})
            shown += ((TextView) dialog.findViewById(id)).getText() + " ";
        // Title, then beds 4 1 2 (4 − 1 − 1) and ventilators 2 2 0 (2 − 2 − 0).
        assertEquals("Mayo Ward 4 1 2 2 2 0 ", shown);
        dialog.findViewById(R.id.Close).performClick();
        assertFalse(dialog.isShowing());

        // With no count, vacant keeps its N/A.
        answer("/api/PublicAssesment/GetNearHfPPE", "{\"err\":\"N\",\"res\":{\"Bed\":{\"UnderUsed\":1,\"OutofOrder\":1},\"VenTilator\":{\"UnderUsed\":2,\"OutofOrder\":0}}}");
        list.getChildAt(0).findViewById(R.id.Info).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        shown = "";
        for (int id : new int[]{R.id.bTotal, R.id.bOccupied, R.id.bVacant, R.id.vTotal, R.id.vOccupied, R.id.vVacant})
            shown += ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText() + " ";
        assertEquals("N/A 1 N/A N/A 2 N/A ", shown);

        // An answer that comes after the list is left opens nothing.
        answers.put("/api/PublicAssesment/GetNearHfPPE", new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS).setBody("{\"err\":\"N\",\"res\":{}}"));
        // The answer is delayed 300 ms; the dialog is closed, Info tapped and back pressed before
        // it can arrive.
        Dialog last = ShadowDialog.getLatestDialog();
        last.findViewById(R.id.Close).performClick();
        list.getChildAt(0).findViewById(R.id.Info).performClick();
        activity.onBackPressed();
        long end = System.currentTimeMillis() + 1500;
        // Waits 1.5 s of wall time, well past the delay, before checking that no new dialog
        // opened.
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mapOpensTheFacilityInMaps() {
        RecyclerView list = openList(FACILITIES);
        // Row 1 is the farther facility, F2, whose coordinates appear in the map query with six
        // decimals.
        list.getChildAt(1).findViewById(R.id.Map).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:31.533900,74.358700", intent.getDataString());
    }

    @Test
    public void permissionHelperRequestsWhatIsMissing() throws Exception {
        launch();
        assertFalse(PermissionHelper.checkCameraPermission(activity));
        // None is granted yet, so all three are requested in the order phone state, camera,
        // location, and the number requested is returned.
        assertEquals(3, PermissionHelper.requestAllUnaskedPermissions(activity));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.checkCameraPermission(activity));
        // A granted permission is left out of the request.
        assertEquals(2, PermissionHelper.requestAllUnaskedPermissions(activity));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        PermissionHelper.requestReadPhoneStatePermission(activity);
        // This single request uses its own request code.
        assertEquals(PermissionHelper.PHONE_STATE_PERMISSION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionHelper.checkReadPhoneStatePermission(activity) && PermissionHelper.checkLocationPermission(activity));
        // With all granted, nothing is requested.
        assertEquals(0, PermissionHelper.requestAllUnaskedPermissions(activity));

        // The manifest must declare the three runtime permissions plus INTERNET.
        List<String> declared = Arrays.asList(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(declared.containsAll(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    @Test
    public void sharedPrefKeepsEachSavedValue() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPref pref = new SharedPref(context);
        pref.apiUrl("http://127.0.0.1:1/");
        pref.saveUserData("tok", "user", "pass", "Full Name", "2", "LHR", "7", "admin");
        pref.saveHFData("a", "b", "c", "d", "e", "f", "g", "h");
        pref.saveLocationData("v1");
        pref.saveCountryData("v2");
        pref.saveHfData("v3");
        pref.saveTitle("title");
        pref.saveEventID("9");
        pref.Saveloggedin("true");
        pref.Savelatlong("31.5", "74.3");

        SharedPref read = new SharedPref(context);
        // Each value reads back as saved. GetCreatedBy and GetuserID both return the seventh
        // saveUserData value, and GetDistrictID stays null since nothing here sets it.
        assertArrayEquals(new String[]{"http://127.0.0.1:1/", "tok", "user", "pass", "Full Name", "2", "LHR", "7", "7", "admin",
                        "a", "b", "c", "d", "e", "f", "g", "h", "v1", "v2", "v3", "title", "9", "true", "31.5", "74.3", null},
                new String[]{read.GetapiUrl(), read.GetToken(), read.GetUserName(), read.GetPassword(), read.GetFullName(),
                        read.GetLevel(), read.GetLocationCode(), read.GetCreatedBy(), read.GetuserID(), read.GetRole(),
                        read.GetTHDU(), read.GetTHDUB(), read.GetHDUO(), read.GetHDUV(), read.GetTIW(), read.GetTIWB(),
                        read.GetTIWO(), read.GetTIWV(), read.GetGeoCode(), read.GetCountryCode(), read.GethfVersionCode(),
                        read.GetTitle(), read.GetEventID(), read.loggedIn(), read.Getlatitude(), read.Getlongitude(),
                        read.GetDistrictID()});
        // Values sit in the private preferences file emerginfo, with the token under key Token.
        assertEquals("tok", context.getSharedPreferences("emerginfo", Context.MODE_PRIVATE).getString("Token", null));
    }

    @Test
    public void loginAndAppVersionAnswerThroughHttpService() throws Exception {
        launch();
        // These calls run synchronously with execute and do not go through ServerCalls.
        answer("/Token", "{\"access_token\":\"abc\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        answer("/api/Common/AppVersion", "{\"err\":\"N\",\"res\":{\"App_Version\":\"3\",\"PrivateHF\":\"2\",\"Geo_LVL\":\"5\"}}");
        LoginResponse login = HttpClient.getHttpService().Login("user", "pass", "password").execute().body();
        assertEquals("abc bearer 3600", login.getAccessToken() + " " + login.getTokenType() + " " + login.getExpiresIn());
        RecordedRequest request = takeRequest("/Token");
        assertEquals("POST", request.getMethod());
        // Login posts a form-encoded body with the three fields in this order.
        assertEquals("Username=user&Password=pass&grant_type=password", request.getBody().readUtf8());

        Version version = HttpClient.getHttpService().getAppVersion().execute().body().getRes();
        // The version fields come from res: App_Version, PrivateHF and Geo_LVL.
        assertEquals("3 2 5", version.getAppVersion() + " " + version.getPrivateHospital() + " " + version.getGeoLVL());
    }

    /**
     * Takes requests in arrival order and throws away any whose path doesn't start with
     * pathPrefix, so skipped requests are gone for later calls. It fails when 5 s pass with no
     * request.
     */
    static RecordedRequest takeRequest(String pathPrefix) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + pathPrefix, request);
        } while (!request.getPath().startsWith(pathPrefix));
        return request;
    }
}
