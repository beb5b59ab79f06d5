/*
 * Drives MainActivity under Robolectric and checks what the user sees: the WebView's last loaded
 * URL and zoom settings, dialog titles and items, toast text, and the SharedPreferences the
 * activity writes. Each test builds a fresh activity with start(). The helpers read the latest
 * alert dialog or last loaded URL, so each check sees what the click just before it produced.
 * Preferences persist across start() calls within one test, which is how restart behaviour such as
 * the one-time welcome dialog is checked. RecordingWebView replaces the WebView shadow in one test
 * to capture every loadUrl call.
 */
package com.VallaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the first page when no mapurl preference is stored.
     */
    static final String MAP = "http://wamu.org/sites/wamu.org/files/images/attach/metromap-silverline.png";
    /**
     * Station pages load this prefix with the station id appended.
     */
    static final String PID = "http://www.wmata.com/rider_tools/pids/showpid.cfm?station_id=";
    /**
     * QUICK and SLOTS line up by index: each quick button and its default label.
     */
    static final int[] QUICK = {R.id.btnhome, R.id.btnwork, R.id.btnother};
    static final String[] SLOTS = {"Home", "Work", "Other"};

    /** Keeps every URL a WebView is asked to load, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * This list is static and the shadow never clears it, so a test must clear it before the
         * calls it wants to count.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Records the URL before delegating, so the superclass still tracks the last loaded
            // URL that the helpers read.
            super.loadUrl(url);
        }
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    WebView web(MainActivity a) {
        return (WebView) a.findViewById(R.id.webView);
    }

    String loaded(MainActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    Button button(MainActivity a, int id) {
        return (Button) a.findViewById(id);
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    AlertDialog picker() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String title(Dialog d) {
        return shadowOf(d).getTitle().toString();
    }

    @Test
    public void startLoadsMapPreferenceAndLabelsQuickButtons() {
        MainActivity a = start();
        assertTrue(web(a).getSettings().getJavaScriptEnabled());
        assertEquals(MAP, loaded(a));
        for (int i = 0; i < 3; i++) {
            assertEquals(SLOTS[i], button(a, QUICK[i]).getText().toString());
            // performLongClick returns true only when a long-click handler consumed the click, so
            // this checks that each quick button has one.
            assertTrue(button(a, QUICK[i]).performLongClick());
        }
        // commit writes synchronously, so the next start() reads the new mapurl.
        prefs().edit().putString("mapurl", "http://example.org/map.png").commit();
        assertEquals("http://example.org/map.png", loaded(start()));
    }

    @Test
    public void welcomeShowsOnFirstStartOnly() {
        start();
        assertEquals("Welcome", title(picker()));
        assertFalse(prefs().getBoolean("firstrun", true));
        // This second start finds firstrun false, so the shown-dialog list still holds only the
        // welcome dialog.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void mapButtonLoadsMapWithZoomOn() {
        MainActivity a = start();
        // A station page is loaded first, so the map click must switch both the URL and the zoom
        // settings back.
        button(a, R.id.btnhome).performClick();
        button(a, R.id.button).performClick();
        assertEquals(a.getString(R.string.mapurl), loaded(a));
        assertTrue(web(a).getSettings().getBuiltInZoomControls());
        assertTrue(web(a).getSettings().getUseWideViewPort());
    }

    @Test
    public void quickButtonsLoadDefaultStationsWithZoomOff() {
        MainActivity a = start();
        String[] ids = {"97", "40", "38"};
        for (int i = 0; i < 3; i++) {
            // Loading the map between quick clicks turns zoom on, so each zoom-off check proves
            // the quick button switched it off.
            button(a, R.id.button).performClick();
            button(a, QUICK[i]).performClick();
            assertEquals(PID + ids[i], loaded(a));
            assertFalse(web(a).getSettings().getBuiltInZoomControls());
            assertFalse(web(a).getSettings().getUseWideViewPort());
        }
    }

    @Test
    public void stationPickerLoadsPickWithZoomOffAndSavesNothing() {
        MainActivity a = start();
        ((ViewGroup) button(a, R.id.button).getParent()).getChildAt(1).performClick();
        // The sibling at index 1 of the map button opens the picker. Item 2 then loads the
        // station_array2 id at that same index.
        assertEquals("View Station", title(picker()));
        shadowOf(picker()).clickOnItem(2);
        assertEquals(PID + a.getResources().getStringArray(R.array.station_array2)[2], loaded(a));
        assertFalse(web(a).getSettings().getBuiltInZoomControls());
        // Only the first-run flag is stored, so viewing a station writes no button setting.
        assertEquals(Collections.singleton("firstrun"), prefs().getAll().keySet());
    }

    @Test
    public void longClickSetsThatButtonsStation() {
        MainActivity a = start();
        String[] names = a.getResources().getStringArray(R.array.station_array);
        String[] ids = a.getResources().getStringArray(R.array.station_array2);
        for (int i = 0; i < 3; i++) {
            button(a, QUICK[i]).performLongClick();
            assertEquals("Set '" + SLOTS[i] + "' Station", title(picker()));
            // Picking item i + 3 must name station_array entry i + 3 in the toast and load
            // station_array2 entry i + 3. For example, Home (i = 0) takes item 3.
            shadowOf(picker()).clickOnItem(i + 3);
            assertEquals(SLOTS[i] + " button set to " + names[i + 3], ShadowToast.getTextOfLatestToast());
            assertEquals(PID + ids[i + 3], loaded(a));
            // Clicking map and then the quick button again shows the stored choice has replaced
            // that button's default id.
            button(a, R.id.button).performClick();
            button(a, QUICK[i]).performClick();
            assertEquals(PID + ids[i + 3], loaded(a));
        }
    }

    @Test
    public void longClickFindsSlotByStoredLabel() {
        MainActivity a = start();
        // The slot is found by the button's text, not its id. 'Elsewhere' matches no slot, so the
        // title is empty and choosing item 0 stores nothing.
        button(a, R.id.btnother).setText("Elsewhere");
        button(a, R.id.btnother).performLongClick();
        assertEquals("", title(picker()));
        shadowOf(picker()).clickOnItem(0);
        assertEquals(Collections.singleton("firstrun"), prefs().getAll().keySet());

        // btn2txt is the Work button's label. Stored as Home, it makes the Work button's long
        // click open the Home slot's picker.
        prefs().edit().putString("btn2txt", "Home").commit();
        button(start(), R.id.btnwork).performLongClick();
        assertEquals("Set 'Home' Station", title(picker()));
    }

    @Test
    public void labelDialogSavesLabelsAsTypedAndCancelSavesNothing() {
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        // getLatestDialog returns the latest dialog of any kind, not only an AlertDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText home = (EditText) d.findViewById(R.id.editText);
        assertEquals("Home", home.getText().toString());
        home.setText("Casa");
        ((EditText) d.findViewById(R.id.editText2)).setText("");
        // The emptied field is saved as the empty string, not restored to its default. The
        // untouched Other field keeps its label.
        d.findViewById(R.id.buttonSave).performClick();
        assertFalse(d.isShowing());
        assertEquals("Casa", prefs().getString("btn1txt", null));
        assertEquals("", prefs().getString("btn2txt", null));
        assertEquals("Other", prefs().getString("btn3txt", null));
        assertEquals("Casa", button(a, R.id.btnhome).getText().toString());
        assertEquals("", button(a, R.id.btnwork).getText().toString());

        shadowOf(a).clickMenuItem(R.id.action_settings);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText("Changed");
        // Cancel closes the dialog without writing, so btn1txt stays Casa despite the edit.
        d.findViewById(R.id.buttonCancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("Casa", prefs().getString("btn1txt", null));
    }

    @Test
    public void aboutShowsVersion() {
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.action_set2);
        assertEquals("About", title(picker()));
        assertEquals("Version 1.0", shadowOf(picker()).getMessage().toString());
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void pageFinishedHidesFirstRuleAndForm() {
        MainActivity a = start();
        // Clearing after start() counts only the calls made from onPageFinished.
        RecordingWebView.urls.clear();
        // Calls the activity's WebViewClient directly. It answers by loading two javascript: URLs,
        // one hiding the first HR element and one hiding the first FORM.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), MAP);
        assertEquals(2, RecordingWebView.urls.size());
        assertTrue(RecordingWebView.urls.get(0).startsWith("javascript:"));
        assertTrue(RecordingWebView.urls.get(0).contains("getElementsByTagName('HR')[0].style.display = 'none'"));
        assertTrue(RecordingWebView.urls.get(1).contains("getElementsByTagName('FORM')[0].style.display = 'none'"));
    }
}
