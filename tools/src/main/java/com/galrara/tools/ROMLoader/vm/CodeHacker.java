package com.galrara.tools.ROMLoader.vm;

import com.galrara.tools.ROMLoader.Const;
import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantPool;
import com.galrara.tools.ROMLoader.components.FieldInfo;
import com.galrara.tools.ROMLoader.components.MemberConstant;
import com.galrara.tools.ROMLoader.components.MethodInfo;

/**
 * Rewrites each instruction that names a constant pool entry into its quick form, of the same
 * length. The operand of a quick instruction means:
 * <ul>
 * <li>getfield_quick, putfield_quick, getfield2_quick, putfield2_quick (the 2 forms for long and
 * double): the field's word offset in the instance;</li>
 * <li>every other quick instruction (ldc_quick with one byte, the rest with two): the index of
 * its constant in the image's shared pool, rewritten from the class pool index by
 * ClassInfo.relocateReferences, which runs after quickening. invokeinterface_quick keeps its
 * count byte and zero byte.</li>
 * </ul>
 * invokespecial becomes invokesuper_quick for a method of a superclass other than a constructor
 * or a private method, else invokenonvirtual_quick. Field and method references must be bound
 * (ClassInfo.findReferences) first.
 */
public class CodeHacker implements Const {
    private boolean quicken;
    private boolean verbose;

    /**
     * @param cp the image's shared pool; quickening itself does not need it
     * @param quicken false leaves the code as it is
     */
    public CodeHacker(ConstantPool cp, boolean quicken, boolean verbose) {
	this.quicken = quicken;
	this.verbose = verbose;
    }

    public void quickenCode(ClassInfo ci) {
	for (int i = 0; quicken && i < ci.methods.length; i++) {
	    byte[] code = ci.methods[i].code;
	    if (verbose && code != null) {
		System.out.println("  " + ci.methods[i].name.string + ci.methods[i].type.string);
	    }
	    for (int pc = 0; code != null && pc < code.length; pc += ClassInfo.instructionLength(code, pc)) {
		quicken(ci, code, pc);
	    }
	}
    }

    private void quicken(ClassInfo ci, byte[] code, int pc) {
	int op = code[pc] & 0xff;
	int quick;
	switch (op) {
	case opc_ldc: quick = opc_ldc_quick; break;
	case opc_ldc_w: quick = opc_ldc_w_quick; break;
	case opc_ldc2_w: quick = opc_ldc2_w_quick; break;
	case opc_getfield:
	case opc_putfield: {
	    FieldInfo f = field(ci, code, pc, false);
	    if (op == opc_getfield) {
		quick = f.words() == 2 ? opc_getfield2_quick : opc_getfield_quick;
	    } else {
		quick = f.words() == 2 ? opc_putfield2_quick : opc_putfield_quick;
	    }
	    code[pc + 1] = (byte) (f.offset >> 8);
	    code[pc + 2] = (byte) f.offset;
	    break;
	}
	case opc_getstatic:
	case opc_putstatic: {
	    FieldInfo f = field(ci, code, pc, true);
	    if (op == opc_getstatic) {
		quick = f.words() == 2 ? opc_getstatic2_quick : opc_getstatic_quick;
	    } else {
		quick = f.words() == 2 ? opc_putstatic2_quick : opc_putstatic_quick;
	    }
	    break;
	}
	case opc_invokevirtual: quick = opc_invokevirtual_quick; break;
	case opc_invokespecial: {
	    MethodInfo m = (MethodInfo) member(ci, code, pc).target;
	    boolean superCall = !m.name.string.equals("<init>") && (m.access & ACC_PRIVATE) == 0
		&& m.parent != ci && isSuperclass(m.parent, ci);
	    quick = superCall ? opc_invokesuper_quick : opc_invokenonvirtual_quick;
	    break;
	}
	case opc_invokestatic: quick = opc_invokestatic_quick; break;
	case opc_invokeinterface: quick = opc_invokeinterface_quick; break;
	case opc_new: quick = opc_new_quick; break;
	case opc_anewarray: quick = opc_anewarray_quick; break;
	case opc_multianewarray: quick = opc_multianewarray_quick; break;
	case opc_checkcast: quick = opc_checkcast_quick; break;
	case opc_instanceof: quick = opc_instanceof_quick; break;
	default:
	    return;
	}
	code[pc] = (byte) quick;
    }

    private static MemberConstant member(ClassInfo ci, byte[] code, int pc) {
	return (MemberConstant) ci.constants[ClassInfo.getOperand(code, pc, 2)];
    }

    private static FieldInfo field(ClassInfo ci, byte[] code, int pc, boolean isStatic) {
	FieldInfo f = (FieldInfo) member(ci, code, pc).target;
	if (f.isStatic() != isStatic) {
	    throw new IllegalStateException(ci.className + " uses " + f.parent.className + "." + f.name.string
					    + (isStatic ? " as a static field" : " as an instance field"));
	}
	return f;
    }

    private static boolean isSuperclass(ClassInfo c, ClassInfo of) {
	for (ClassInfo s = of.superClass; s != null; s = s.superClass) {
	    if (s == c) {
		return true;
	    }
	}
	return false;
    }
}
