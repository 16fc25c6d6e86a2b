package com.lanrenia.sdk.market.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YXKeyboardTest {

    private Activity activity;

    private void press(String key) {
        activity.findViewById(activity.getResources().getIdentifier("sdk7477_keyboard_btn_" + key, "id", activity.getPackageName())).performClick();
    }

    @Test
    public void typesDigitsAndXAndDeletesAtTheCursor() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        YXKeyboard.getInstance().bindEditText(activity, editText);
        editText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        press("1");
        press("2");
        press("x");
        assertEquals("12X", editText.getText().toString());
        editText.setSelection(1);
        press("0");
        assertEquals("102X", editText.getText().toString());
        press("delete");
        assertEquals("12X", editText.getText().toString());
        assertEquals(1, editText.getSelectionStart());
    }
}
