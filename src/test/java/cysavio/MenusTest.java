package cysavio;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuCanvas;

public class MenusTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void startShowsMainMenu() throws Exception {
        assertTrue(Phone.current() instanceof MenuCanvas);
        MenuCanvas menu = (MenuCanvas) Phone.current();
        assertEquals(0, menu.getSelectedIndex());
        Phone.press(Phone.DOWN);
        assertEquals(1, menu.getSelectedIndex());
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(3, menu.getSelectedIndex());
    }
}
