package com.galrara.tools.file.COFF;

/**
 * @brief Constants
 */
public interface Constants
{
	/* Relocation Constants */
	static final int RELOCATION_ABS32 = 0x01;
}
