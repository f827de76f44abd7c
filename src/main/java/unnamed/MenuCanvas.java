/*
 * Draws a menu described by Loader data and drives it from keys, pointer gestures and its own
 * background thread. The constructor asks Loader to run "load_menu_xml"; until Loader reports
 * loaded, paint shows only "Loading...". The first loaded paint picks menu "M0" and, when the
 * intro image exists, shows it and sets splashPending, which run() later waits out, optionally
 * following it with a PromptDialog and a request. After that each paint measures the menu box from
 * the menu's images, normalises negative paddings, draws title and items clipped to the box, and
 * sets targetScroll so the selected item stays in view; run() eases scrollOffset toward it and
 * repaints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.Loader;
import com.jarbull.jbf.Task;

public final class MenuCanvas extends GameCanvas implements Runnable {
    /**
     * When true, paint returns at once and run() skips repainting.
     */
    public boolean paused = false;

    private MIDlet midlet;
    /**
     * Menu being shown; null until the first paint after loading, so input handlers must not run
     * before that.
     */
    private ResultCallback currentMenu = null;
    private boolean running = true;

    /**
     * Gap between rows, and the extra offset given to the selected row, both in pixels.
     */
    private int itemSpacing = 1;
    private int itemPadding = 1;
    /**
     * scrollOffset is the vertical shift applied this frame; targetScroll is where paint wants it,
     * zero or negative.
     */
    private int scrollOffset = 0;
    private int targetScroll = 0;

    /**
     * splashPending is set when the splash is drawn and cleared by run(); loading is cleared only
     * when the intro image is found. While either is true, key and pointer input is ignored.
     */
    private boolean splashPending = false;
    private boolean loading = true;

    /**
     * Start point of the current pointer gesture, used by pointerDragged to measure swipes.
     */
    private boolean pointerDown;
    private int pointerX;
    private int pointerY;

    public MenuCanvas(MIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        
        // The XML load runs through Loader; paint polls isLoaded instead of waiting for it.
        Loader.getInstance().runTask(new Task(this, "load_menu_xml"));
    }

    public final void paint(Graphics graphics) {
        if(paused) return;
        
        if(!Loader.getInstance().isLoaded()) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawString("Loading...", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
            
            return;
        }

        Loader loader = Loader.getInstance();

        if(currentMenu == null) {
            currentMenu = loader.getMenu("M0");
            
            // A null refID is passed to select on first show; setMenu passes a caller-supplied
            // one.
            if(currentMenu != null) currentMenu.select(null);
            
            Image splash;

            if((splash = loader.getImage("si:/res/intro.png")) != null) {
                if(loader.isIntroEnabled()) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

                    graphics.drawImage(splash, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }

                loading = false;
                splashPending = true;
            }

            // The splash frame draws nothing of the menu; the menu appears from the next paint on.
            return;
        }

        // Starting at MAX_VALUE lets the first image set the box's left and top edges through
        // Math.min.
        int menuX = Integer.MAX_VALUE;
        int menuY = Integer.MAX_VALUE;

        // Width and height become the largest single image size, not the union of all images.
        int menuWidth = 0;
        int menuHeight = 0;

        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        Vector list = currentMenu.getImages();

        for(int i = 0; i < list.size(); i++) {
            MenuImage image = (MenuImage) list.elementAt(i);
            // The numeric image id is turned into a string key for Loader.getImage.
            Image resource = loader.getImage(image.getImageId() + "");

            int x = image.getX();
            int y = image.getY();

            // Converts the anchor-relative x into the image's left edge; e.g. an HCENTER image 100
            // wide at x 0 on a 240-wide screen is drawn at 120 with its left edge at 70.
            if(image.getHorizontalAnchor() == Graphics.HCENTER) {
                x += this.getWidth() / 2;

                menuX = Math.min(menuX, x - resource.getWidth() / 2);
            }else if(image.getHorizontalAnchor() == Graphics.RIGHT) {
                x += this.getWidth();

                menuX = Math.min(menuX, x - resource.getWidth());
            }else {
                menuX = Math.min(menuX, x);
            }

            menuWidth = Math.max(menuWidth, resource.getWidth());

            if(image.getVerticalAnchor() == Graphics.VCENTER) {
                y += this.getHeight() / 2;

                menuY = Math.min(menuY, y - resource.getHeight() / 2);
            }else if(image.getVerticalAnchor() == Graphics.BOTTOM) {
                y += this.getHeight();

                menuY = Math.min(menuY, y - resource.getHeight());
            }else {
                menuY = Math.min(menuY, y);
            }

            menuHeight = Math.max(menuHeight, resource.getHeight());

            graphics.drawImage(resource, x, y, image.getHorizontalAnchor() | image.getVerticalAnchor());
        }

        // A negative top padding counts back from the bottom of the menu box and is rewritten once
        // into a positive one, so later frames skip it. E.g. height 200, padding -150 gives 50.
        if(currentMenu.getTopPadding() < 0) {
            currentMenu.setTopPadding(menuHeight + currentMenu.getTopPadding());
        }

        // Negative bottom and right paddings are simply made positive, unlike top and left, which
        // count back from the box size; e.g. width 180 with left padding -170 gives 10.
        if(currentMenu.getBottomPadding() < 0) {
            currentMenu.setBottomPadding(-currentMenu.getBottomPadding());
        }

        if(currentMenu.getLeftPadding() < 0) {
            currentMenu.setLeftPadding(menuWidth + currentMenu.getLeftPadding());
        }

        if(currentMenu.getRightPadding() < 0) {
            currentMenu.setRightPadding(-currentMenu.getRightPadding());
        }

        graphics.setColor(0xffffff);

        String title = currentMenu.getTitle();

        if(!title.equals("")) {
            if(title.indexOf(';') == -1) {
                Image image = loader.renderText(title, currentMenu.getFont());

                graphics.drawImage(image, this.getWidth() / 2, menuY + currentMenu.getTitleOffset(), Graphics.HCENTER | Graphics.TOP);
            }else {
                // Multi-line title: the first line is centered, the rest are left aligned
                String[] lines = HttpUtil.split(title, ';');

                int tmpY = menuY + currentMenu.getTitleOffset();

                for(int j = 0; j < lines.length; j++) {
                    // A blank segment is rendered as one space so that line still gets an image
                    // and takes up a row.
                    if(lines[j].equals("")) {
                        lines[j] = " ";
                    }

                    Image image = loader.renderText(lines[j], currentMenu.getFont());

                    if(j == 0) {
                        graphics.drawImage(image, this.getWidth() / 2, tmpY, Graphics.HCENTER | Graphics.TOP);
                    }else {
                        graphics.drawImage(image, menuX + currentMenu.getLeftPadding() + 10, tmpY, Graphics.LEFT | Graphics.TOP);
                    }

                    // Each title line starts 2 pixels below the previous one.
                    tmpY += image.getHeight() + 2;
                }
            }
        }

        String item = currentMenu.getItemImage();

        // Row height comes from the unselected item image; all rows are assumed to share it.
        int itemHeight = loader.getImage(item).getHeight();
        // Rows that fit inside the padded box; e.g. box 200 high, paddings 50 and 20, rows 20 plus
        // spacing 1: 130 / 21 = 6.
        int visibleItemCount = (menuHeight - (currentMenu.getTopPadding() + currentMenu.getBottomPadding())) / (itemHeight + itemSpacing);

        if(visibleItemCount < currentMenu.getItems().size()) {
            int startItem = 0;

            // Scrolls so the selection sits mid-window, clamped at the end; with 10 items, 6
            // visible and index 9, startItem 6 gives offset 126, but scrollSize is 210 - 130 = 80,
            // so targetScroll becomes -80.
            if(currentMenu.getSelectedIndex() > (visibleItemCount / 2)) {
                startItem = currentMenu.getSelectedIndex() - (visibleItemCount / 2);
            }

            int startOffset = (itemHeight + itemSpacing) * startItem;
            int scrollSize = (currentMenu.getItems().size() * (itemHeight + itemSpacing)) - (menuHeight - (currentMenu.getTopPadding() + currentMenu.getBottomPadding()));

            if(startOffset > scrollSize) {
                startOffset = scrollSize;
            }

            targetScroll = -startOffset;
        }else {
            targetScroll = 0;
        }

        // Row positions are relative to menuY, shifted by the top padding and the current scroll.
        int y = scrollOffset + currentMenu.getTopPadding();

        int itemWidth = menuWidth - (currentMenu.getLeftPadding() + currentMenu.getRightPadding());
        int itemsHeight = menuHeight - (currentMenu.getTopPadding() + currentMenu.getBottomPadding());

        // Rows outside the padded item area are clipped away while scrolling.
        graphics.setClip(menuX + currentMenu.getLeftPadding(), menuY + currentMenu.getTopPadding(), itemWidth, itemsHeight);

        for(int i = 0; i < currentMenu.getItems().size(); i++) {
            Image label;

            MenuItem itemData = (MenuItem) currentMenu.getItems().elementAt(i);

            // Items with a target show only their label; value items show the value after it, as
            // "Label <value> ".
            if(itemData.getTarget() != null) {
                label = loader.renderText(itemData.getLabel(), currentMenu.getFont());
            }else {
                label = loader.renderText(itemData.getLabel() + " <" + itemData.getValue() + "> ", currentMenu.getFont());
            }

            graphics.setColor(0xffffff);

            int itemY;
            // Rows before, at and after the selection get different offsets; with itemSpacing and
            // itemPadding both 1 they are all +1.
            if(i < currentMenu.getSelectedIndex()) {
                itemY = menuY + y + ((itemHeight + itemSpacing) * i) + itemSpacing;
            }else if(i > currentMenu.getSelectedIndex()) {
                itemY = menuY + y + ((itemHeight + itemSpacing) * i) + itemPadding + (itemPadding - itemSpacing);
            }else {
                itemY = menuY + y + ((itemHeight + itemSpacing) * i) + itemPadding;
            }

            // Centres the label within the row; a 20-pixel row and a 12-pixel label give 4.
            int paddingY = (itemHeight - label.getHeight()) / 2;

            // Only "left", "right" and "center" are handled; any other alignment draws no rows.
            String selectionType = currentMenu.getAlignment();

            if(selectionType.equals("left")) {
                if(i == currentMenu.getSelectedIndex()) {
                    graphics.drawImage(loader.getImage(currentMenu.getSelectedItemImage()), menuX + currentMenu.getLeftPadding(), itemY, Graphics.LEFT | Graphics.TOP);
                }else {
                    graphics.drawImage(loader.getImage(currentMenu.getItemImage()), menuX + currentMenu.getLeftPadding(), itemY, Graphics.LEFT | Graphics.TOP);
                }

                graphics.drawImage(label, menuX + 10 + currentMenu.getLeftPadding(), itemY + paddingY, Graphics.LEFT | Graphics.TOP);
            }else if(selectionType.equals("right")) {
                if(i == currentMenu.getSelectedIndex()) {
                    graphics.drawImage(loader.getImage(currentMenu.getSelectedItemImage()), menuX + menuWidth - currentMenu.getRightPadding(), itemY, Graphics.RIGHT | Graphics.TOP);
                }else {
                    graphics.drawImage(loader.getImage(currentMenu.getItemImage()), menuX + menuWidth - currentMenu.getRightPadding(), itemY, Graphics.RIGHT | Graphics.TOP);
                }

                graphics.drawImage(label, menuX + menuWidth - currentMenu.getRightPadding() - 10, itemY + paddingY, Graphics.RIGHT | Graphics.TOP);
            }else if(selectionType.equals("center")) {
                if(i == currentMenu.getSelectedIndex()) {
                    // Centred rows sit halfway between the left and right paddings within the box.
                    graphics.drawImage(loader.getImage(currentMenu.getSelectedItemImage()), menuX + ((menuWidth - currentMenu.getRightPadding()) + currentMenu.getLeftPadding()) / 2, itemY, Graphics.HCENTER | Graphics.TOP);
                }else {
                    graphics.drawImage(loader.getImage(currentMenu.getItemImage()), menuX + ((menuWidth - currentMenu.getRightPadding()) + currentMenu.getLeftPadding()) / 2, itemY, Graphics.HCENTER | Graphics.TOP);
                }

                graphics.drawImage(label, menuX + ((menuWidth - currentMenu.getRightPadding()) + currentMenu.getLeftPadding()) / 2, itemY + paddingY, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // Restores the full-screen clip so the next frame's background fill covers everything.
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * LEFT and RIGHT step the value of a value item through Loader.handleAction; UP and DOWN move
     * the selection; FIRE starts the item's target task, or steps a value item forward like RIGHT.
     */
    protected final void keyPressed(int code) {
        if(loading || splashPending) {
            return;
        }

        int action = getGameAction(code);

        // Read before the switch, so currentMenu must be set and its selected index must be inside
        // the item list.
        MenuItem selectedItemData = (MenuItem) currentMenu.getItems().elementAt(currentMenu.getSelectedIndex());

        switch(action) {
            case GameCanvas.LEFT: {
                if(selectedItemData.getTarget() == null) {
                    Loader.getInstance().handleAction(currentMenu, selectedItemData, selectedItemData.getPreviousAction());
                }
            }break;

            case GameCanvas.RIGHT: {
                if(selectedItemData.getTarget() == null) {
                    Loader.getInstance().handleAction(currentMenu, selectedItemData, selectedItemData.getNextAction());
                }
            }break;

            case GameCanvas.UP: {
                currentMenu.selectPrevious();
            }break;

            case GameCanvas.DOWN: {
                currentMenu.selectNext();
            }break;

            case GameCanvas.FIRE: {
                if(selectedItemData.getTarget() != null) {
                    Loader.getInstance().startTask(new Task(this, selectedItemData.getTarget()));
                }else {
                    Loader.getInstance().handleAction(currentMenu, selectedItemData, selectedItemData.getNextAction());
                }
            }break;

            default: break;
        }
    }

    /**
     * Records where the gesture started; pointerDown is only set once input is unblocked, which
     * also guards pointerReleased.
     */
    public final void pointerPressed(int x, int y) {
        if(loading || splashPending) return;

        pointerDown = true;

        pointerX = x;
        pointerY = y;
    }

    /**
     * A tap anywhere activates the selected item as FIRE would; a swipe in pointerDragged clears
     * pointerDown first so its release does nothing.
     */
    public final void pointerReleased(int x, int y) {
        if(!pointerDown) return;

        MenuItem selectedItemData = (MenuItem) currentMenu.getItems().elementAt(currentMenu.getSelectedIndex());

        if(selectedItemData.getTarget() != null) {
            Loader.getInstance().startTask(new Task(this, selectedItemData.getTarget()));
        }else {
            Loader.getInstance().handleAction(currentMenu, selectedItemData, selectedItemData.getNextAction());
        }

        pointerDown = false;
    }

    public final void pointerDragged(int x, int y) {
        if(loading || splashPending) return;

        MenuItem selectedItemData = (MenuItem) currentMenu.getItems().elementAt(currentMenu.getSelectedIndex());

        // Swipes past 60 pixels act once; horizontal is checked first and steps values, vertical
        // moves the selection. Only the moved axis's origin is reset, so further dragging needs
        // another 60 pixels.
        if(x - pointerX > 60) {
            if(selectedItemData.getTarget() == null) {
                String action = selectedItemData.getNextAction();

                Loader.getInstance().handleAction(currentMenu, selectedItemData, action);
            }

            pointerDown = false;
            pointerX = x;
        }else if(x - pointerX < -60) {
            if(selectedItemData.getTarget() == null) {
                String action = selectedItemData.getPreviousAction();

                Loader.getInstance().handleAction(currentMenu, selectedItemData, action);
            }

            pointerDown = false;
            pointerX = x;
        }else if(y - pointerY > 60) {
            currentMenu.selectNext();

            pointerDown = false;
            pointerY = y;
        }else if(y - pointerY < -60) {
            currentMenu.selectPrevious();

            pointerDown = false;
            pointerY = y;
        }
    }

    /**
     * Each pass eases the scroll, handles a pending splash, then repaints; it sleeps 50 ms while
     * scrolling and 100 ms when idle.
     */
    public final void run() {
        while(running) {
            try {
                int offset = 0;

                // Ease the scroll offset toward the target, snapping when close
                if(scrollOffset != targetScroll) {
                    Thread.sleep(50);

                    // Moves a third of the remaining distance each pass and snaps when under 5;
                    // from 0 to -80: -26, -44, -56, -64, -69, -72, -74, -76, then -80.
                    offset = -1 * (scrollOffset - targetScroll);

                    if(offset < 0 && offset > -5) {
                        offset = 0;

                        scrollOffset = targetScroll;
                    }else if(offset > 0 && offset < 5) {
                        offset = 0;

                        scrollOffset = targetScroll;
                    }else {
                        offset = offset / 3;

                        scrollOffset += offset;
                    }
                }else {
                    Thread.sleep(100);
                }

                if(splashPending) {
                    if(Loader.getInstance().isIntroEnabled()) {
                        // The splash stays up for 1.5 s only when intro is enabled; clearing
                        // splashPending afterwards unblocks input.
                        Thread.sleep(1500);
                    }

                    splashPending = false;

                    if(Loader.getInstance().isPromptEnabled()) {
                        PromptDialog dialog = new PromptDialog(midlet);
                        dialog.show();
                        // Blocks this thread until the dialog closes, so no scrolling or repaint
                        // happens meanwhile.
                        dialog.waitForClose();

                        // A request is sent only for result 1 and a non-empty prompt target.
                        if(dialog.getResult() == 1) {
                            if(Loader.getInstance().getPromptTarget() != null && !Loader.getInstance().getPromptTarget().equals("")) {
                                RequestSender.getInstance().setTarget(Loader.getInstance().getPromptTarget());
                                RequestSender.getInstance().prepare();
                                RequestSender.getInstance().send();
                            }
                        }
                    }
                }

                if(!paused) {
                    repaint();

                    Display.getDisplay(midlet).flashBacklight(0);
                }
            }catch(InterruptedException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * The loop ends after its current pass, which can include a sleep.
     */
    public final void stop() {
        this.running = false;
    }

    /**
     * Replaces the shown menu and selects the item matching refID; paint picks up the new menu on
     * its next frame.
     */
    public final void setMenu(ResultCallback menu, String refID) {
        currentMenu = menu;
        currentMenu.select(refID);
    }

    public final ResultCallback getMenu() {
        return currentMenu;
    }
}
