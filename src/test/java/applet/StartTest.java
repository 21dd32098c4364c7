package applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void drawingFromGeofileIsShown() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/basic.geo");
        assertEquals(3.0, f.obj("B").getx(0), 1e-9);
        f.drag(3, 2, 4, 2, 0);
        assertEquals(4.0, f.obj("B").getx(0), 0.05);
    }
}
