package com.dalrozo.attendance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrozo.attendance.ui.login.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the replacement server, launches the manifest's launcher activity, logs in
 * with a seeded account, reaches the home screen and writes its picture to target/start-home.png.
 * Not a test (no Test suffix): run it with {@code mvn -B test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        HomeActivity home = login(MANAGER, PASSWORD);
        waitFor("the workbench to show the user", () -> text(home, R.id.fragment_workbench_my_info).contains("张经理"));

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen: " + png.getAbsolutePath());
    }
}
