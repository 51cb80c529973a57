/*
 * Declares a command in the "Building:" group; the class adds no execution code of its own.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;

public final class Tidy extends JBuildCommand
{
	private static final String DESCRIPTION = "Removes executables which need not be released";
	public Tidy()
		{
		super(DESCRIPTION, "Building:");
		}
	}
