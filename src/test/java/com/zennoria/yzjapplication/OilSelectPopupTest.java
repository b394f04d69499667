/*
 * Runs PopupHarness's type, order and brand picks against OilSelectPopup, whose single listener is
 * set statically, and checks its calls in order. id 7 is the id of the brand that pickBrand taps.
 */
package com.zennoria.yzjapplication;

import com.zennoria.yzjapplication.tools.OilSelectPopup;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class OilSelectPopupTest extends PopupHarness {

    @Test
    public void picksWriteTheTargetAndReachTheListener() {
        OilSelectPopup.setChangeListener(new OilSelectPopup.OilSelectListener() {
            public void onSelectionDone() {
                calls.add("done");
            }

            public void onIdSelected(int id) {
                calls.add("id " + id);
            }

            public void onValueSelected(String value) {
                calls.add("value " + value);
            }
        });
        pickType(OilSelectPopup::showTypePopup);
        pickOrders(OilSelectPopup::showOrderPopup);
        pickBrand(OilSelectPopup::showBrandPopup);
        assertEquals(Arrays.asList("done", "done", "value 100", "id 7"), calls);
    }
}
