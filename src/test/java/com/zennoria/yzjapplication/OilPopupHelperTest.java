/*
 * Runs every PopupHarness pick against OilPopupHelper's primary popups, their secondary variants,
 * and its choice and toggle popups. Four listeners each log under their own prefix. The secondary
 * popups repeat the primary picks but report through SecondaryListener, which is why the second
 * block of the log has reset where the first has selected. All listeners are set through static
 * methods before any popup opens.
 */
package com.zennoria.yzjapplication;

import com.zennoria.yzjapplication.tools.OilPopupHelper;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class OilPopupHelperTest extends PopupHarness {

    @Test
    public void primaryAndSecondaryPicksReachTheirListeners() {
        OilPopupHelper.setSelectListener(new OilPopupHelper.SelectListener() {
            public void onSelected() {
                calls.add("selected");
            }

            public void onSelectedId(int id) {
                calls.add("id " + id);
            }

            public void onSelectedText(String text) {
                calls.add("text " + text);
            }
        });
        OilPopupHelper.setSecondaryListener(new OilPopupHelper.SecondaryListener() {
            public void onReset() {
                calls.add("reset");
            }

            public void onSelectedId(int id) {
                calls.add("secondary id " + id);
            }

            public void onSelectedText(String text) {
                calls.add("secondary text " + text);
            }
        });
        OilPopupHelper.setToggleListener(new OilPopupHelper.ToggleListener() {
            public void onConfirm() {
                calls.add("toggle confirm");
            }

            public void onCancel() {
                calls.add("toggle cancel");
            }
        });
        OilPopupHelper.setChoiceListener(new OilPopupHelper.ChoiceListener() {
            public void onConfirm() {
                calls.add("choice confirm");
            }

            public void onCancel() {
                calls.add("choice cancel");
            }
        });
        pickType(OilPopupHelper::showTypePopup);
        pickOrders(OilPopupHelper::showOrderPopup);
        pickBrand(OilPopupHelper::showBrandPopup);
        pickType(OilPopupHelper::showSecondaryTypePopup);
        pickOrders(OilPopupHelper::showSecondaryOrderPopup);
        pickBrand(OilPopupHelper::showSecondaryBrandPopup);
        pickString(OilPopupHelper::showChoicePopup, false);
        pickString(OilPopupHelper::showToggleListPopup, true);
        // The log is in call order: the primary type, orders and brand picks, then the same three
        // as secondary, then the choice popup with flag false and the toggle popup with flag true.
        // id 7 is the id of the brand that pickBrand taps.
        assertEquals(Arrays.asList("selected", "selected", "text 100", "id 7",
                "reset", "reset", "secondary text 100", "secondary id 7",
                "toggle cancel", "choice confirm"), calls);
    }
}
