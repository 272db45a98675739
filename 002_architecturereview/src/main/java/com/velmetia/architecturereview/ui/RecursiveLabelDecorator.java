package com.velmetia.architecturereview.ui;

import com.velmetia.architecturereview.ui.treemodel.TreeNode;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class RecursiveLabelDecorator implements ILabelDecorator {

    private static ImageData overlay;

    static {

        try {
            overlay = new ImageData(new URL(
                    "platform:/plugin/org.eclipse.jdt.ui/icons/full/ovr16/recursive_co.png").openConnection().getInputStream());//$NON-NLS-1$
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    @Override
    public Image decorateImage(final Image image, Object element) {
        // Only tree nodes marked as recursive endpoints get the overlay; any other element,
        // including one that is not a TreeNode, is decorated as well.
        if (element instanceof TreeNode && !((TreeNode) element).isRecursiveEndpoint()) {
            return image;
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
                // Draws the overlay in the bottom-right corner, e.g. a 16x16 image with a 7x8
                // overlay places it at (9,8).
                super.drawImage(overlay, width - overlay.width, height - overlay.height);
            }
        };
        // A new image is created on every call and this decorator never disposes it.
        return compositeImageDescriptor.createImage();
    }

    @Override
    public String decorateText(String text, Object element) {
        return text;
    }

}
