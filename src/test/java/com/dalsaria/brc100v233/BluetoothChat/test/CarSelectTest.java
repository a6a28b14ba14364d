/*
 * Taps each of the four car tiles in turn and checks the dashboard each one opens. It expects
 * screenState 8, carModel equal to the tile index, a GraphView that shares its parent with the
 * action bar layout, and the wheel and gear images for that car.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CarSelectTest extends AppTest {
    @Test
    public void eachTileOpensTheDashboardForItsCar() {
        int[] wheels = {R.drawable.drive_wheel_fiat, R.drawable.drive_wheel_giu, R.drawable.drive_wheel_8c,
                R.drawable.drive_wheel_lp700};
        // Tiles 0 to 2 share the first gear image; only tile 3 has its own.
        int[] gears = {R.drawable.gear_1, R.drawable.gear_1, R.drawable.gear_1, R.drawable.gear_lp700_1};
        BluetoothChat chat = toCarSelect();
        for (int tile = 0; tile < 4; tile++) {
            tap(chat, tile % 2 == 0 ? 200 : 600, tile < 2 ? 100 : 360);
            assertEquals(8, chat.screenState);
            assertEquals(tile, chat.carModel);
            assertTrue(content(chat) instanceof GraphView);
            assertSame(content(chat).getParent(), chat.actionBarLayout.getParent());
            assertEquals(wheels[tile], shownImage(BluetoothChat.steeringWheel));
            assertEquals(gears[tile], shownImage(BluetoothChat.gearIcon));
            chat.onBackPressed();
            assertEquals(7, chat.screenState);
        }
        // the gap between the tiles opens nothing
        tap(chat, 400, 240);
        assertEquals(7, chat.screenState);
    }
}
