/*
 * Robolectric test that builds the widget from an attribute set setting a code length of 6, checks
 * that the widget holds six child boxes, then types a digit into each of the first two boxes and
 * checks that the listener's latest report is "42", the digits joined in box order.
 */
package com.zallarix.huazhi.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jallenia.huazhi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeEditTextTest {

    @Test
    public void codeLengthFromAttributesBuildsBoxesAndReportsTheDigits() {
        // setup() takes the activity through creation to a resumed, visible state, so the view is
        // built with a working themed context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view reads its styleable by index (2 = code length), so this also checks the order
        // of the attributes that res/values/attrs.xml declares.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vce_codeLength, "6")
                .build();
        VerificationCodeEditText view = new VerificationCodeEditText(activity, attrs);
        assertEquals(6, view.getChildCount());

        List<String> reported = new ArrayList<>();
        // Every string the listener receives is kept. The check below looks only at the latest
        // one, so any earlier reports made while typing do not affect the result.
        view.setOnCompleteListener(reported::add);
        ((EditText) view.getChildAt(0)).setText("4");
        ((EditText) view.getChildAt(1)).setText("2");
        // If the listener never fired, the index here is -1 and get throws, so the test fails with
        // an exception rather than an assertion message.
        assertEquals("42", reported.get(reported.size() - 1));
    }
}
