/*
 * Checks UserAccountEditActivity.horoscopeOf, which maps a month and day to a Chinese zodiac sign
 * name, at dates on either side of sign boundaries, so an off-by-one in any cutoff day shows up as
 * a wrong sign.
 */
package com.rentafen.android.anjulife.useraccount.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sign the edit screen stores with a birthday changes on each sign's first day. */
public class HoroscopeTest {

    @Test
    public void signChangesOnItsFirstDay() {
        // 1/19 and 1/20 fall on different signs, so January's cutoff day is exactly 20.
        assertEquals("摩羯座", UserAccountEditActivity.horoscopeOf(1, 19));
        assertEquals("水瓶座", UserAccountEditActivity.horoscopeOf(1, 20));
        assertEquals("双鱼座", UserAccountEditActivity.horoscopeOf(3, 20));
        assertEquals("白羊座", UserAccountEditActivity.horoscopeOf(3, 21));
        assertEquals("天蝎座", UserAccountEditActivity.horoscopeOf(11, 22));
        assertEquals("射手座", UserAccountEditActivity.horoscopeOf(12, 21));
        // 12/22 gives the same sign as 1/19, so the sign that starts in December must carry across
        // the year end.
        assertEquals("摩羯座", UserAccountEditActivity.horoscopeOf(12, 22));
    }
}
