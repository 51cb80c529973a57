package com.galrara.tools.java.meta;

import java.io.DataInput;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a statically known class.
 */
public class ClassDescriptor {

	/**
	 * Gets the access-flags value for this class.
	 */
	public int getAccess() {
		return access;
	}

	/**
	 * @return An array of fields defined by this class.
	 */
	public ClassMember[] getDefinedFields() {
		return definedFields;
	}

	/**
	 * @return An array of methods defined by this class.
	 */
	public MethodDescriptor[] getDefinedMethods() {
		return definedMethods;
	}

	/**
	 * @return Returns the name of this class.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the name of the super class for this class.
	 */
	public String getSuperClassName() {
		return superClassName;
	}

	/**
	 * @return A <code>boolean</code> indicating whether or not the class is an
	 *         interface or not.
	 */
	public boolean isInterface() {
		// ACC_INTERFACE
		return (access & 0x200) != 0;
	}

	/**
	 * Returns a list of Strings describing the classes that are referenced by
	 * this class. These include the names of the super class, the interfaces
	 * and any classes that are used to define fields or methods.
	 */
	public List getDependencies() {
		// Names use '.' separators. The super class (if any) and interfaces are added first without
		// a contains check; every later addition skips names already present.
		List names = new ArrayList();
		if (superClassName != null) {
			names.add(superClassName.replace('/', '.'));
		}
		int cInterfaces = interfaces.length;
		for (int i = 0; i < cInterfaces; ++i) {
			names.add(interfaces[i].replace('/', '.'));
		}
		MethodDescriptor[] methods = getDefinedMethods();
		int cMethods = methods.length;
		for (int i = 0; i < cMethods; ++i) {
			JavaType type = methods[i].getReturnType();
			// Arrays count by their element type, and only object types count.
			while (type.getType() == JavaType.ARRAY_TYPE) {
				type = ((ArrayType) type).getElementType();
			}
			if (type.getType() == JavaType.OBJECT_TYPE) {
				String name = ((ObjectType) type).getClassName().replace('/',
						'.');
				if (!names.contains(name)) {
					names.add(name);
				}
			}
			JavaType[] params = methods[i].getParameters();
			int cParams = params.length;
			for (int j = 0; j < cParams; ++j) {
				JavaType param = params[j];
				while (param.getType() == JavaType.ARRAY_TYPE) {
					param = ((ArrayType) param).getElementType();
				}
				if (param.getType() == JavaType.OBJECT_TYPE) {
					String name = ((ObjectType) param).getClassName()
							.replace('/', '.');
					if (!names.contains(name)) {
						names.add(name);
					}
				}
			}
		}

		// add the dependencies of the fields
		ClassMember[] definedFields = getDefinedFields();
		int cFields = definedFields.length;
		for (int i = 0; i < cFields; ++i) {
			String signature = definedFields[i].getSignature();
			// For example, "[[Ljava/lang/String;" loses both '[' to give "Ljava/lang/String;",
			// which becomes "java.lang.String".
			while (signature.startsWith("[")) {
				// eliminate arrays
				signature = signature.substring(1);
			}
			// Primitive signatures such as "I" or "[J" add nothing.
			if (signature.startsWith("L")) {
				// library types
				String referencedClassName = signature.substring(1, signature
						.length()
						- 1).replace('/', '.');
				if (!names.contains(referencedClassName)) {
					names.add(referencedClassName);
				}
			}
		}

		// deal with method code
		try {
			// Resolution links the reference constants below to their class and name-and-type
			// entries, which getClazz relies on.
			iConstantPool.resolve();
		} catch (Exception e) {
			// The original exception is dropped; only this message reaches the caller.
			throw new RuntimeException("Constant pool resolution failed");
		}

		// now get the classes referenced by the method bodies
		ConstantObject[] constants = iConstantPool.getConstants();
		int cConstants = constants.length;
		// Slot 0 of the pool is never filled, so the scan starts at 1.
		for (int i = 1; i < cConstants; ++i) {
			ConstantObject cob = constants[i];
			int tag = cob.getTag();
			switch (tag) {
			case 5: // long, takes two slots
				++i;
				break;
			case 6: // double, takes two slots
				++i;
				break;
			// Only tags 9, 10 and 11 add names in this scan.
			case 9: // field reference
				// fall through
			case 10: // method reference
				// fall through
			case 11: // interface method reference
				// The cast holds because FieldConstant, MethodConstant and InterfaceMethodConstant
				// all extend ClassMemberReferenceConstant.
				ClassMemberReferenceConstant ref = (ClassMemberReferenceConstant) cob;
				String className = ref.getClazz().getName().getValue().replace(
						'/', '.');
				if (!names.contains(className)) {
					names.add(className);
				}
				break;
			default:
				break;
			}
		}

		return names;
	}

	/**
	 * Reads what follows the constant pool in class file order: access flags, this class, super
	 * class, interfaces, fields and methods. Attributes after the methods stay unread.
	 */
	void load(DataInput input, ConstantPool pool) throws Exception {
		iConstantPool = pool;
		access = input.readUnsignedShort();

		// This entry is resolved directly because the pool as a whole is not resolved until
		// getDependencies.
		ClassConstant constant = (ClassConstant) iConstantPool.getConstants()[input
				.readUnsignedShort()];
		constant.resolve(iConstantPool);
		name = constant.getName().getValue();

		// load the super class name
		int superClassIndex = input.readUnsignedShort();
		// An index of 0 means there is no super class, and superClassName then stays null.
		if (superClassIndex != 0) {
			// java.lang.Object (wisely) has no super class
			ClassConstant superConstant = iConstantPool
					.getClassConstant(superClassIndex);
			superConstant.resolve(iConstantPool);
			superClassName = superConstant.getName().getValue();
		}
		loadInterfaces(input, iConstantPool);
		loadFields(input, iConstantPool);
		loadMethods(input, iConstantPool);
		// todo: loadAttributes
	}

	/**
	 * Stores interface names in internal form with '/' separators, in declaration order.
	 */
	private void loadInterfaces(DataInput iStream, ConstantPool iConstantPool)
			throws Exception {
		int interfaceCount = iStream.readUnsignedShort();
		interfaces = new String[interfaceCount];
		for (int i = 0; i < interfaceCount; ++i) {
			int index = iStream.readUnsignedShort();
			ClassConstant constant = iConstantPool.getClassConstant(index);
			constant.resolve(iConstantPool);
			interfaces[i] = constant.getName().getValue();
		}
	}

	/**
	 * Members are read in file order, and each one consumes its own attributes before the next one
	 * starts.
	 */
	protected void loadFields(DataInput iStream, ConstantPool iConstantPool)
			throws Exception {
		int fieldCount = iStream.readUnsignedShort();
		definedFields = new ClassMember[fieldCount];
		for (int i = 0; i < fieldCount; ++i) {
			definedFields[i] = new ClassMember(this);
			definedFields[i].load(iStream, iConstantPool);
		}
	}

	/**
	 * MethodDescriptor replaces the attribute handling so that the Exceptions attribute is kept.
	 */
	protected void loadMethods(DataInput iStream, ConstantPool iConstantPool)
			throws Exception {
		int methodCount = iStream.readUnsignedShort();
		definedMethods = new MethodDescriptor[methodCount];
		for (int i = 0; i < methodCount; ++i) {
			definedMethods[i] = new MethodDescriptor(this);
			definedMethods[i].load(iStream, iConstantPool);
		}
	}

	private String name;

	private int access;

	private ConstantPool iConstantPool;

	private String superClassName;

	private String[] interfaces;

	private ClassMember[] definedFields;

	private MethodDescriptor[] definedMethods;
}
