/*
 * Label provider for the call hierarchy tree that labels a TreeNode by its wrapped data through
 * the EMF adapter factory.
 */
package com.velmetia.architecturereview.ui;

import com.velmetia.architecturereview.ui.treemodel.TreeNode;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.NamedElement;

public class EnhancedAdapterLabelFactoryProvider extends AdapterFactoryLabelProvider {

    public EnhancedAdapterLabelFactoryProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public String getText(Object object) {

        if (object instanceof TreeNode) {
            object = ((TreeNode) object).getData();
        }

        StringBuilder label = new StringBuilder();
        // Removes every <...> tag from the base label, so "<Operation> run" becomes " run"; a
        // NamedElement then gets " - " and its qualified name appended.
        label.append(super.getText(object).replaceAll("<[^>]*>+", ""));

        if (object instanceof NamedElement) {
            label.append(" - ");
            label.append(((NamedElement) object).getQualifiedName());
        }

        return label.toString();

    }

    @Override
    public Image getImage(Object object) {
        if (object instanceof TreeNode) {
            return super.getImage(((TreeNode) object).getData());
        }
        // Objects other than TreeNode get no image.
        return null;
    }
}
