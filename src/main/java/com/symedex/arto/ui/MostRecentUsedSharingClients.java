/*
 * Shows up to three share-target buttons and rebuilds them each time the platform reports a new
 * most-recently-used client list. The constructor registers an update listener and then asks the
 * platform to restore the saved clients. The listener calls update, which walks the package and
 * icon lists together, makes one ClientButton per client and reports the first name to analytics.
 * A click hands the button's package to the subclass's shareUsing.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.symedex.arto.Arto;
import com.symedex.arto.Platform;
import com.symedex.arto.Resource;

import java.util.Iterator;
import java.util.List;

/////////////////////////////////////////////////////////////////////////////////////////////////
/// Public methods
/////////////////////////////////////////////////////////////////////////////////////////////////
public abstract class MostRecentUsedSharingClients extends Table {
    public MostRecentUsedSharingClients() {
        // The listener is registered before restoreSharingClients so that any update the restore
        // triggers already reaches update.
        Arto.platform().addListener(new Platform.MostRecentSharingClientsUpdatedListener() {
            @Override
            public void onUpdated(List<String> names, List<String> packages, List<Texture> icons) {
                update(names, packages, icons);
            }
        });

        Arto.platform().restoreSharingClients();
    }

    public abstract void shareUsing(String pkg);

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Private methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    final void update(List<String> names, List<String> packages, List<Texture> icons) {
        // Removes the previous buttons first, so each report replaces the row instead of adding to
        // it.
        clear();
        // Buttons are named by the client's package, which shareUsing passes on.
        Iterator<String> packageIt = packages.iterator();
        Iterator<Texture> iconIt = icons.iterator();

        // Show at most three clients
        int n = Math.min(names.size() ,3);

        // The icons list must hold at least n entries, or iconIt.next() throws NoSuchElementException.
        for (int i = 0; i < n; ++i) {
            String pkg = packageIt.next();
            Texture icon = iconIt.next();
            // All buttons go into one table row. The spacing is a quarter of the icon width, so a
            // 128-pixel icon gives 32 pixels.
            add(new ClientButton(pkg, icon)).center().space(icon.getWidth() * 0.25f);
        }

        // The number of children changed, so the parents have to recompute the size of this table.
        invalidateHierarchy();

        // The empty check guards get(0). With no clients, no event is sent.
        if (!names.isEmpty()) {
            Arto.platform().analyticsSendEvent("Exporting: share client", names.get(0));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Types
    /////////////////////////////////////////////////////////////////////////////////////////////
    class ClientButton extends UIButton {
        /**
         * The name passed to UIButton is the package, and onClicked reads it back. Both the image
         * padding and the row spacing scale with the icon width.
         */
        ClientButton(String name, Texture icon) {
            super(new TextureRegionDrawable(new TextureRegion(icon)),
                  name, "button-bg", Resource.BLACK_50, Resource.BLUE_50, null);
            getImageCell().pad(icon.getWidth() * 0.25f);
        }

        @Override
        protected void onClicked() {
            // The inner class calls shareUsing on its enclosing instance.
            shareUsing(getName());
        }
    }
}



// kate: indent-mode cstyle; indent-width 4; replace-tabs on;
