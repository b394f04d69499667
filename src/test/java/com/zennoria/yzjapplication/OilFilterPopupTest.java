/*
 * Runs PopupHarness's type, order, brand and string picks against OilFilterPopup, with its two
 * listeners logging each call in order. Both listeners are set through static methods before any
 * popup is shown.
 */
package com.zennoria.yzjapplication;

import com.zennoria.yzjapplication.tools.OilFilterPopup;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class OilFilterPopupTest extends PopupHarness {

    @Test
    public void picksWriteTheTargetAndReachTheListeners() {
        OilFilterPopup.setChangeListener(new OilFilterPopup.OilChangeListener() {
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
        OilFilterPopup.setPopupListener(new OilFilterPopup.PopupSelectListener() {
            public void onSelectPrimary() {
                calls.add("primary");
            }

            public void onSelectSecondary() {
                calls.add("secondary");
            }
        });
        pickType(OilFilterPopup::showTypePopup);
        pickOrders(OilFilterPopup::showOrderPopup);
        pickBrand(OilFilterPopup::showBrandPopup);
        pickString(OilFilterPopup::showStringPopup, false);
        // The log covers all four picks in call order; id 7 is the id of the brand that pickBrand
        // taps.
        assertEquals(Arrays.asList("done", "done", "value 100", "id 7", "secondary"), calls);
    }
}
