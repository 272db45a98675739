/*
 * Stand-in for the host modeling tool: its code-to-model index. It parses the Java sources of the
 * project that holds the model (JDT with bindings) and maps each reference to a model element:
 * a classifier C of the model is declared in C.java, an operation by its name and parameter
 * count, a property by its name.
 */
package com.velmetia.codegen.reverse.api;

import com.velmetia.codegen.api.SourceCodeRange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FileASTRequestor;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;

public class ReverseEngineeringApi {

	public static final ReverseEngineeringApi INSTANCE = new ReverseEngineeringApi();

	private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

	/** A reference found in code: what it names, where, and the type and method that hold it. */
	private static class Reference {
		IFile file;
		int start;
		int end;
		String target;
		String enclosingType;
		String enclosingOperation;
	}

	private final Map<IProject, List<Reference>> indexes = new HashMap<IProject, List<Reference>>();

	private final Map<IProject, Long> indexStamps = new HashMap<IProject, Long>();

	/**
	 * @return the places in code that reference the element, sorted by file and start; the
	 *         collection is the caller's to change
	 */
	public Collection<SourceCodeRange> getOccurrences(Element element) {
		List<SourceCodeRange> ranges = new ArrayList<SourceCodeRange>();
		String key = keyOf(element);
		IProject project = projectOf(element);
		if (key == null || project == null) {
			return ranges;
		}
		Map<String, Classifier> classifiers = new HashMap<String, Classifier>();
		for (Element owned : ((Element) EcoreUtil.getRootContainer(element)).allOwnedElements()) {
			if (owned instanceof Classifier) {
				classifiers.putIfAbsent(((Classifier) owned).getName(), (Classifier) owned);
			}
		}
		for (Reference reference : index(project)) {
			Classifier enclosingType = classifiers.get(reference.enclosingType);
			if (reference.target.equals(key) && enclosingType != null) {
				Element enclosing = enclosingType;
				for (Operation operation : enclosingType.getOperations()) {
					if (keyOf(operation).equals(reference.enclosingType + "#" + reference.enclosingOperation)) {
						enclosing = operation;
					}
				}
				ranges.add(new SourceCodeRange(reference.file, reference.start, reference.end, enclosing));
			}
		}
		ranges.sort(Comparator.comparing((SourceCodeRange range) -> range.getFile().getFullPath().toString())
				.thenComparingInt(SourceCodeRange::getStart));
		return ranges;
	}

	/**
	 * @return the places inside the element that reference the target
	 */
	public List<SourceCodeRange> findRangeForElement(Element element, Element target) {
		List<SourceCodeRange> ranges = new ArrayList<SourceCodeRange>();
		for (SourceCodeRange range : getOccurrences(target)) {
			if (range.getElement() == element) {
				ranges.add(range);
			}
		}
		return ranges;
	}

	/**
	 * Opens the file in its editor with the range selected.
	 */
	public void openSourceForCodeRange(final IFile file, final int start, final int end) {
		Display.getDefault().syncExec(() -> {
			try {
				IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
				if (editor instanceof ITextEditor) {
					((ITextEditor) editor).selectAndReveal(start, end - start);
				}
			} catch (PartInitException e) {
				ILog.get().error("Opening " + file + " failed", e);
			}
		});
	}

	private static String keyOf(Element element) {
		if (element instanceof Operation && ((Operation) element).getOwner() instanceof Classifier) {
			Operation operation = (Operation) element;
			int parameters = 0;
			for (org.eclipse.uml2.uml.Parameter parameter : operation.getOwnedParameters()) {
				if (parameter.getDirection() != ParameterDirectionKind.RETURN_LITERAL) {
					parameters++;
				}
			}
			return ((Classifier) operation.getOwner()).getName() + "#" + operation.getName() + "/" + parameters;
		} else if (element instanceof Property && ((Property) element).getOwner() instanceof Classifier) {
			return ((Classifier) ((Property) element).getOwner()).getName() + "." + ((Property) element).getName();
		} else if (element instanceof Classifier) {
			return ((NamedElement) element).getName();
		}
		return null;
	}

	private static IProject projectOf(Element element) {
		URI uri = element.eResource() == null ? null : element.eResource().getURI();
		if (uri == null || !uri.isPlatformResource()) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(uri.segment(1));
	}

	/**
	 * Parses the project's Java files again whenever one of them was added, removed or changed in the workspace.
	 */
	private synchronized List<Reference> index(IProject project) {
		final Map<String, IFile> files = new HashMap<String, IFile>();
		final Set<String> sourceRoots = new LinkedHashSet<String>();
		long stamp = 0;
		try {
			for (IFile file : javaFiles(project, new ArrayList<IFile>())) {
				String path = file.getLocation().toOSString();
				files.put(path, file);
				stamp = stamp * 31 + file.getModificationStamp() + path.hashCode();
				Matcher matcher = PACKAGE.matcher(read(file));
				String folder = file.getParent().getLocation().toOSString();
				int depth = matcher.find() ? matcher.group(1).split("\\.").length : 0;
				for (int i = 0; i < depth; i++) {
					folder = folder.substring(0, folder.lastIndexOf('/'));
				}
				sourceRoots.add(folder);
			}
		} catch (CoreException | IOException e) {
			ILog.get().error("Reading the sources of " + project.getName() + " failed", e);
		}
		if (indexes.containsKey(project) && indexStamps.get(project) == stamp) {
			return indexes.get(project);
		}
		final List<Reference> references = new ArrayList<Reference>();
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		parser.setCompilerOptions(options);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setResolveBindings(true);
		parser.setEnvironment(new String[0], sourceRoots.toArray(new String[0]), null, true);
		parser.createASTs(files.keySet().toArray(new String[0]), null, new String[0], new FileASTRequestor() {
			@Override
			public void acceptAST(String sourceFilePath, CompilationUnit ast) {
				ast.accept(new ReferenceVisitor(files.get(sourceFilePath), references));
			}
		}, null);
		indexes.put(project, references);
		indexStamps.put(project, stamp);
		return references;
	}

	private static List<IFile> javaFiles(org.eclipse.core.resources.IContainer container, List<IFile> result) throws CoreException {
		for (IResource member : container.members()) {
			if (member instanceof org.eclipse.core.resources.IContainer) {
				javaFiles((org.eclipse.core.resources.IContainer) member, result);
			} else if (member instanceof IFile && "java".equals(member.getFileExtension())) {
				result.add((IFile) member);
			}
		}
		return result;
	}

	private static String read(IFile file) throws CoreException, IOException {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Records every name in a compilation unit that resolves to a type, method or field. */
	private static class ReferenceVisitor extends ASTVisitor {
		private final IFile file;
		private final List<Reference> references;

		ReferenceVisitor(IFile file, List<Reference> references) {
			this.file = file;
			this.references = references;
		}

		@Override
		public boolean visit(ImportDeclaration node) {
			return false;
		}

		@Override
		public boolean visit(PackageDeclaration node) {
			return false;
		}

		@Override
		public boolean visit(SimpleName node) {
			IBinding binding = node.resolveBinding();
			String target = null;
			ASTNode range = node;
			if (node.isDeclaration() || binding == null) {
				return false;
			} else if (binding instanceof ITypeBinding && !((ITypeBinding) binding).isPrimitive()) {
				target = ((ITypeBinding) binding).getErasure().getName();
			} else if (binding instanceof IMethodBinding && !((IMethodBinding) binding).isConstructor()) {
				IMethodBinding method = (IMethodBinding) binding;
				target = method.getDeclaringClass().getErasure().getName() + "#" + method.getName() + "/"
						+ method.getParameterTypes().length;
				if (node.getParent() instanceof MethodInvocation || node.getParent() instanceof SuperMethodInvocation) {
					range = node.getParent();
				}
			} else if (binding instanceof IVariableBinding && ((IVariableBinding) binding).isField()
					&& ((IVariableBinding) binding).getDeclaringClass() != null) {
				target = ((IVariableBinding) binding).getDeclaringClass().getErasure().getName() + "." + node.getIdentifier();
			}
			if (target == null) {
				return false;
			}
			Reference reference = new Reference();
			reference.file = file;
			reference.start = range.getStartPosition();
			reference.end = range.getStartPosition() + range.getLength();
			reference.target = target;
			for (ASTNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
				if (parent instanceof MethodDeclaration && reference.enclosingOperation == null) {
					MethodDeclaration method = (MethodDeclaration) parent;
					reference.enclosingOperation = method.getName().getIdentifier() + "/" + method.parameters().size();
				} else if (parent instanceof AbstractTypeDeclaration) {
					reference.enclosingType = ((AbstractTypeDeclaration) parent).getName().getIdentifier();
					break;
				}
			}
			references.add(reference);
			return false;
		}
	}
}
