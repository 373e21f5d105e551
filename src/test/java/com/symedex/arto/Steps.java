package com.symedex.arto;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.symedex.arto.ui.EffectPanel;

import device.Device;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** What the tests do often: make photos, import one, look at it. */
public final class Steps {
    public static final String HELP_OVERLAY = UIStage.HelpOverlay.class.getName();

    /** A JPEG file of that size. */
    public static File jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y += 8) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
        }
        File file = File.createTempFile("photo-" + width + "x" + height + "-", ".jpg");
        file.deleteOnExit();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Picks a new photo of that size from the gallery, the first-run help counted as seen. */
    public static void importPhoto(Device device, int width, int height) throws IOException {
        helpSeen();
        device.tap("gallery");
        device.result(jpeg(width, height));
    }

    /** Counts the Effect panel's first-run help as seen. */
    public static void helpSeen() {
        if (Settings.toShowHelp(EffectPanel.class)) Settings.incTimesOfHelpShown(EffectPanel.class);
    }

    public static void closeHelp(Device device) {
        for (int i = 0; i < 20 && device.actor(HELP_OVERLAY) != null; i++) device.tap(HELP_OVERLAY);
    }

    public static String photoSize() {
        Texture photo = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        return photo == null ? null : photo.getWidth() + "x" + photo.getHeight();
    }

    /** The first actor of that type in the group, depth first. */
    public static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) return type.cast(a);
            if (a instanceof Group) {
                T found = find((Group) a, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The Effect panel shows its built-in presets once a photo is in. */
    public static boolean onEffectPanel(Device device) {
        return device.actor("01") != null && device.actor("AB") != null;
    }
}
