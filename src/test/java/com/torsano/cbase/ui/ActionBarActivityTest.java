/*
 * Drives the real LogonActivity through Robolectric to check the behavior it gets from
 * ActionBarActivity: the title bar, the right-hand text button, toasts, the return button, the
 * start of the logon screen, the fixed font scale, the page flag read from the intent, the bar
 * modes and hiding the keyboard on an outside touch. Every test starts a fresh activity with
 * start() or an explicit intent and checks the results through Robolectric shadows.
 */
package com.torsano.cbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torsano.cbase.R;
import com.torsano.oeshop.component.account.activity.LogonActivity;
import com.torsano.statistics.model.StatisticsFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    /**
     * setup runs create, start, resume and the first layout, so the views exist when this returns.
     */
    private LogonActivity start() {
        return Robolectric.buildActivity(LogonActivity.class).setup().get();
    }

    @Test
    public void screenShowsItsTitleAndRightTextAndBackClosesIt() {
        LogonActivity page = start();
        TextView title = page.getWindow().getDecorView().findViewById(R.id.tv_title);
        assertEquals("Log in", title.getText().toString());
        assertEquals(View.VISIBLE, page.getBaseActionBar().getVisibility());

        final boolean[] clicked = new boolean[1];
        // Adding the text puts exactly one child in the bar's right layout; the click runs the
        // listener given here.
        page.addRightText(R.string.logon_title, v -> clicked[0] = true);
        assertEquals(1, page.getBaseActionBar().getRightLayout().getChildCount());
        page.getRightText().performClick();
        assertTrue(clicked[0]);

        page.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        assertFalse(page.isFinishing());
        // The return button finishes the activity rather than only hiding it.
        page.getReturnButton().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startLogonActivityOpensLogonOnTopOfTheTask() {
        start().startLogonActivity();
        Intent next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        // The started intent must carry CLEAR_TOP, so an existing logon screen is brought forward
        // rather than stacked again.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pageKeepsItsFontScaleAndReadsItsPageFlagFromTheIntent() {
        // The system scale is set to 1.5, yet the page reports 1, so the activity overrides the
        // font scale in its configuration.
        RuntimeEnvironment.setFontScale(1.5f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogonActivity.class)
                .putExtra("sta_flag", new StatisticsFlag.PageFlag("home"));
        LogonActivity page = Robolectric.buildActivity(LogonActivity.class, intent).setup().get();
        assertEquals(1f, page.getResources().getConfiguration().fontScale, 0f);
        assertEquals("home", page.getIntentPageFlag().getFlag());
    }

    @Test
    public void hiddenModeHidesTheBarAndDefaultShowsTheSameOneAgain() {
        LogonActivity page = start();
        BaseActionBar bar = page.getBaseActionBar();
        page.setMode(ActionBarActivity.ActionBarMode.HIDDEN);
        assertEquals(View.GONE, bar.getVisibility());
        // DEFAULT shows the bar again without building a new one, so references held to the bar
        // stay valid.
        page.setMode(ActionBarActivity.ActionBarMode.DEFAULT);
        assertSame(bar, page.getBaseActionBar());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void touchOutsideFocusedFieldHidesKeyboardAndTouchInsideKeepsIt() {
        LogonActivity page = start();
        EditText field = new EditText(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(field, new ViewGroup.LayoutParams(200, 100));
        // Idling the looper lays the new field out, so getLocationInWindow returns its real
        // position.
        ShadowLooper.idleMainLooper();
        field.requestFocus();
        // The focus is also set on the shadow, because the touch handling looks up the activity's
        // current focus.
        shadowOf(page).setCurrentFocus(field);
        InputMethodManager im = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        ShadowInputMethodManager shadowIm = shadowOf(im);
        im.showSoftInput(field, 0);
        int[] at = new int[2];
        field.getLocationInWindow(at);

        // A touch inside the focused field leaves the keyboard open.
        page.dispatchTouchEvent(down(at[0] + 10, at[1] + 10));
        assertTrue(shadowIm.isSoftInputVisible());

        page.dispatchTouchEvent(down(at[0] + 10, at[1] + 300));
        assertFalse(shadowIm.isSoftInputVisible());
    }

    /**
     * Only an ACTION_DOWN with equal down and event times is built; that event is enough to make
     * the activity decide whether to hide the keyboard.
     */
    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
