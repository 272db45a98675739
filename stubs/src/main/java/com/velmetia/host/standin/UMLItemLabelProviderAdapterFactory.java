/*
 * Stand-in for the host modeling tool's UML item providers (UML2's edit plug-in, which is not
 * served): labels a UML element as its metaclass in angle brackets followed by its name, for
 * example "<Operation> send", with EMF's generic item icon.
 */
package com.velmetia.host.standin;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

public class UMLItemLabelProviderAdapterFactory extends AdapterFactoryImpl {

	private final Adapter labelProvider = new ItemLabelProvider();

	@Override
	public boolean isFactoryForType(Object type) {
		return type == UMLPackage.eINSTANCE || type == IItemLabelProvider.class;
	}

	@Override
	public Adapter adapt(Notifier target, Object type) {
		return target instanceof Element && isFactoryForType(type) ? labelProvider : null;
	}

	private static class ItemLabelProvider extends AdapterImpl implements IItemLabelProvider {

		@Override
		public String getText(Object object) {
			String name = object instanceof NamedElement ? ((NamedElement) object).getName() : null;
			return "<" + ((EObject) object).eClass().getName() + ">" + (name == null ? "" : " " + name);
		}

		@Override
		public Object getImage(Object object) {
			return EMFEditPlugin.INSTANCE.getImage("full/obj16/Item");
		}
	}
}
