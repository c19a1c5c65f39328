package com.dortenix.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dortenix.app.DortenixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolHandlerTest {

    /**
     * Asserts that the manifest routes a browsable VIEW of the link to ProtocolHandler. It then
     * runs only create, because the handler is expected to finish there.
     */
    private static ProtocolHandler open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ProtocolHandler.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ProtocolHandler handler = Robolectric.buildActivity(ProtocolHandler.class, view).create().get();
        assertTrue(handler.isFinishing());
        return handler;
    }

    @Test
    public void aGotoLinkLoadsThePageInTheRunningApp() {
        DortenixActivity app = Robolectric.buildActivity(DortenixActivity.class).setup().get();
        ProtocolHandler handler = open("dortenix://goto/happyathome/feedback?rating=5");
        assertEquals("https://" + Constants.HOST + "/happyathome/feedback?rating=5", shadowOf(app.WebView()).getLastLoadedUrl());
        open("dortenix://goto/messages/7?from=mail");
        assertEquals("https://" + Constants.HOST + "/messages/7", shadowOf(app.WebView()).getLastLoadedUrl());
        // The handler started nothing, because it found the running instance and loaded the page
        // there.
        assertEquals(null, shadowOf(handler).getNextStartedActivity());
    }

    @Test
    public void aGotoLinkStartsTheAppOnThatPageWhenItDoesNotRun() {
        // Destroying the activity clears DortenixActivity.m_self, so the handler sees no running
        // app.
        Robolectric.buildActivity(DortenixActivity.class).setup().destroy();
        Intent start = shadowOf(open("dortenix://goto/messages/7")).getNextStartedActivity();
        assertEquals(DortenixActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("/messages/7", start.getStringExtra("goto"));

        // Passing the started intent into a new activity checks that the extra leads to the
        // expected page.
        DortenixActivity app = Robolectric.buildActivity(DortenixActivity.class, start).setup().get();
        assertEquals("https://" + Constants.HOST + "/messages/7", shadowOf(app.WebView()).getLastLoadedUrl());
    }

    @Test
    public void anyOtherLinkJustStartsTheApp() {
        Intent start = shadowOf(open("dortenix://home")).getNextStartedActivity();
        assertEquals(DortenixActivity.class.getName(), start.getComponent().getClassName());
        assertFalse(start.hasExtra("goto"));
    }
}
