/*
 * Label decorator that adds an overlay icon to the image of TreeNode elements marked as recursive
 * endpoints and leaves text unchanged. The overlay data is read once for the class; each distinct
 * base image gets one composite image, which is cached and reused until dispose frees all of them.
 */
package com.velmetia.architecturereview.ui;

import com.velmetia.architecturereview.ui.treemodel.TreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class RecursiveLabelDecorator implements ILabelDecorator {

    /**
     * Stays null if the icon cannot be read, and images then pass through undecorated.
     */
    private static ImageData overlay;

    /**
     * The decorated image of each base image, made once and disposed with this decorator.
     */
    private final Map<Image, Image> decoratedImages = new HashMap<Image, Image>();

    static {

        try (InputStream in = new URL(
                "platform:/plugin/org.eclipse.jdt.ui/icons/full/ovr16/recursive_co.png").openConnection().getInputStream()) {//$NON-NLS-1$
            overlay = new ImageData(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are ignored, so this decorator never sends label change events.
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    /**
     * Only the composite images made here are disposed; base images belong to the caller.
     */
    @Override
    public void dispose() {
        for (Image decorated : decoratedImages.values()) {
            decorated.dispose();
        }
        decoratedImages.clear();
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means property changes never trigger a relabel through this decorator.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    @Override
    public Image decorateImage(final Image image, Object element) {
        // Only tree nodes marked as recursive endpoints get the overlay, and only when it could be
        // loaded.
        if (!(element instanceof TreeNode) || !((TreeNode) element).isRecursiveEndpoint() || overlay == null) {
            return image;
        }
        // The cache is keyed by base image, so nodes that share an icon share one decorated image.
        if (decoratedImages.containsKey(image)) {
            return decoratedImages.get(image);
        }
        final Rectangle size = image.getBounds();
        CompositeImageDescriptor compositeImageDescriptor = new CompositeImageDescriptor() {

            @Override
            protected Point getSize() {
                return new Point(size.width, size.height);
            }

            @Override
            protected void drawCompositeImage(int width, int height) {
                super.drawImage(image.getImageData(), 0, 0);
                // The overlay is drawn at the bottom-right corner: on a 16 by 16 base with a 7 by
                // 8 overlay it starts at x 9, y 8.
                super.drawImage(overlay, width - overlay.width, height - overlay.height);
            }
        };
        Image decorated = compositeImageDescriptor.createImage();
        decoratedImages.put(image, decorated);
        return decorated;
    }

    @Override
    public String decorateText(String text, Object element) {
        return text;
    }

}
