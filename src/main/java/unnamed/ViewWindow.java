/*
 * Holds the one visible rectangle of the level, in level pixels, and hands it to Level's
 * layerManager in updateView. In scroll mode 0 updateView centres the view on the ball's reference
 * pixel, clamped to a level that is columns × 10 by rows × 10 pixels. In any other mode viewX and
 * viewY stay wherever setViewPosition or direct writes to the public fields left them. setViewSize
 * must be called first, since width and height start at 0.
 */
package unnamed;

public final class ViewWindow {
	private static final ViewWindow instance = new ViewWindow();
    public int viewX = 0;
    public int viewY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int scrollMode;
    
    private ViewWindow(){}
    public static ViewWindow getInstance()
    {
    	return instance;
    }
    
    public final void setViewPosition(int x, int y) {
        viewX = x;
        viewY = y;
    }

    public final void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }
 
    public final void setScrollMode(int mode) {
        scrollMode = mode;
    }

    public final int getScrollMode() {
        return scrollMode;
    }

    public final void updateView() {
        // In mode 0 the view follows the ball, kept inside the level bounds
        if(scrollMode == 0) {
            // With 50 columns (500 px) and width 200: ball x 80 gives 0, x 450 gives 300, x 250
            // gives 150; a level no wider than the view stays at 0.
            if(Ball.getInstance().sprite.getRefPixelX() < viewWidth / 2 || (Level.getInstance().columns * 10) <= viewWidth) {
                viewX = 0;
            }else if(Ball.getInstance().sprite.getRefPixelX() > (Level.getInstance().columns * 10) - (viewWidth / 2)) {
                viewX = (Level.getInstance().columns * 10) - viewWidth;
            }else {
                viewX = Ball.getInstance().sprite.getRefPixelX() - (viewWidth / 2);
            }

            if(Ball.getInstance().sprite.getRefPixelY() < viewHeight / 2 || (Level.getInstance().rows * 10) <= viewHeight) {
                viewY = 0;
            }else if(Ball.getInstance().sprite.getRefPixelY() > (Level.getInstance().rows * 10) - (viewHeight / 2)) {
                viewY = (Level.getInstance().rows * 10) - viewHeight;
            }else {
                viewY = Ball.getInstance().sprite.getRefPixelY() - (viewHeight / 2);
            }
        }

        // Called in every mode, so positions set directly take effect here.
        Level.getInstance().layerManager.setViewWindow(viewX, viewY, viewWidth, viewHeight);
    }
}
