package com.galrara.tools.build;

import java.io.PrintStream;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;

/**
 * Ant logger that prints only the messages themselves, without target headers or the final build
 * summary.
 */
public final class ReleasablesLogger extends
		DefaultLogger {

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.BuildListener#buildFinished(org.apache.tools.ant.BuildEvent)
	 */
	public void buildFinished(BuildEvent event) {
		// Ignore this method in order to not display the summary message, neither
		// total time build took, etc ....
	}

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.BuildListener#targetStarted(org.apache.tools.ant.BuildEvent)
	 */
	public void targetStarted(BuildEvent event) {
		// Ignore this method in order to not display a message
	    // everytime a target is started
	}

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.BuildListener#messageLogged(org.apache.tools.ant.BuildEvent)
	 * A two character prefix ending in ':' is stripped from the message.
	 */
	public void messageLogged(BuildEvent event) {
		int priority = event.getPriority();
		// Filter out messages based on priority
		if (priority <= msgOutputLevel) {

			StringBuffer message = new StringBuffer();
			message.append(event.getMessage());
			// "W:copied" prints as "copied". A message of two characters or fewer, such as "W:",
			// is printed unchanged.
			if (message.length() > 2) {
				if (message.charAt(1) == ':') {
					message.delete(0, 2);
				}
			}
			// Print the message
			PrintStream stream = out;
			// Errors and warnings go to the error stream, and everything else goes to out.
			if (priority == org.apache.tools.ant.Project.MSG_ERR || priority == org.apache.tools.ant.Project.MSG_WARN) {
				stream = err;
			}
			printMessage(message.toString(), stream, priority);
		}
	}
}
