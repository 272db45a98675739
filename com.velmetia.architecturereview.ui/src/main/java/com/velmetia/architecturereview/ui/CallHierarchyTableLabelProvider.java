/*
 * Fills the cells of the call hierarchy table from TableEntry rows, choosing content by column
 * index: column 0 gets an arrow icon, column 1 the source range start and end joined by a
 * semicolon, and column 2 the call text. The icon data is read once for the class, and each
 * provider instance builds its own image on first use and disposes it.
 */
package com.velmetia.architecturereview.ui;

import com.velmetia.architecturereview.ui.treemodel.TableEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class CallHierarchyTableLabelProvider extends ColumnLabelProvider {

    /**
     * Loaded once per class; it stays null if the icon cannot be read, and the column then shows
     * no icon.
     */
    private static ImageData imgArrow;

    /**
     * The one arrow image of this column's rows, disposed with this provider.
     */
    private Image arrow;

    static {

        try (InputStream in = new URL("platform:/plugin/org.eclipse.jdt.ui/icons/full/obj16/occ_match.png"//$NON-NLS-1$
                ).openConnection().getInputStream()) {
            imgArrow = new ImageData(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void update(ViewerCell cell) {
        if (cell.getElement() instanceof TableEntry) {
            TableEntry entry = (TableEntry) cell.getElement();
            switch (cell.getColumnIndex()) {
            case 0:
                // The image is made lazily, at most once per provider, and only when the icon data
                // was loaded.
                if (arrow == null && imgArrow != null) {
                    arrow = new Image(Display.getDefault(), imgArrow);
                }
                cell.setImage(arrow);
                break;
            case 1:
                // A range starting at 12 and ending at 40 makes the cell read "12;40".
                cell.setText(entry.getSourceRange().getStart() + ";" + entry.getSourceRange().getEnd()); //$NON-NLS-1$
                break;
            case 2:
                cell.setText(entry.getCall());
            }
        }
    }

    @Override
    public void dispose() {
        if (arrow != null) {
            arrow.dispose();
        }
        super.dispose();
    }

}
