package com.syneno.maker;

import org.junit.Test;

/**
 * Starts the app in its host (see README): the launcher with two albums of photos made here, then
 * one photo in the editor. The screens go to target/start.png and target/editor.png.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        addPhoto("Camera", "wide.png", testPhoto(240, 160), 2000);
        addPhoto("Camera", "tall.png", testPhoto(160, 240), 1000);
        addPhoto("Screenshots", "square.png", testPhoto(200, 200), 3000);
        ImagesActivity launcher = startApp();
        writeScreen(launcher, "target/start.png");
        openAlbum(launcher, 1, 2);
        tap(launcher, 0);
        writeScreen(openStartedEditor(launcher), "target/editor.png");
    }
}
