package com.galrara.tools.build;

import java.util.Iterator;

import com.galrara.tools.build.commands.Lint;

/**
 * Test helper, run in a product tree: runs JBuild with the arguments, then prints each test
 * suite's profile; with -Dprobe.lint=true it then runs Lint on each project as Check does, and
 * with -Dprobe.tck=DIR it makes each component's JavaTest files for that TCK as tbld does.
 */
public class JBuildProbe {
	public static void main(String[] args) throws Exception {
		new JBuild().run(args);
		for (Iterator p = JBuild.getProducts().iterator(); p.hasNext();) {
			for (Iterator i = ((Product) p.next()).getSubProjects(); i.hasNext();) {
				Project project = (Project) i.next();
				if (project instanceof MidletJar) {
					Profile profile = ((MidletJar) project).iProfile;
					System.out.println(project.getName() + " profile=" + (profile == null ? null : profile.getName()));
				}
				if (System.getProperty("probe.tck") != null && project instanceof Component) {
					((Component) project).buildJavaTestFilesForTCK(((Component) project).getTestClassDirectory(),
							System.getProperty("probe.tck"), "jtsourcetree", "jtlibrary", false);
				}
				if (Boolean.getBoolean("probe.lint")) {
					new Lint().executePart(project, JBuild.getParams());
				}
			}
		}
	}
}
