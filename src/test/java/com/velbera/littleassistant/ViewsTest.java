/*
 * Builds the Popwindows drop-down without any screen, and checks that its list holds the given
 * strings in order and that a click passes its position to the listener.
 */
package com.velbera.littleassistant;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velbera.view.Popwindows;

import java.util.Arrays;

import org.junit.Test;

public class ViewsTest extends AppTestBase {

    @Test
    public void dropDownListsItsStringsAndReportsTheClickedPosition() {
        Popwindows dropDown = new Popwindows(app(), Arrays.asList("淘宝", "京东"));
        // An array, so the lambda can write to it; -1 means that no click has been reported.
        int[] clicked = {-1};
        dropDown.setItemClickListener(position -> clicked[0] = position);
        ListView list = dropDown.getContentView().findViewById(R.id.popwindow_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("京东", list.getAdapter().getItem(1));
        // Clicks position 1 with id 1 and no row view; the listener must receive 1.
        list.performItemClick(null, 1, 1);
        assertEquals(1, clicked[0]);
    }
}
