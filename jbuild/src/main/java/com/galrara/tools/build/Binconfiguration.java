/*
 * A Configuration whose releasables step does nothing, so Configuration's binary module releasable
 * is not printed for it.
 */
package com.galrara.tools.build;

import java.io.IOException;

public class Binconfiguration extends Configuration {
    public Binconfiguration() {
        super();
    }

    public Binconfiguration(Product theProduct) {
		super(theProduct);
	}

	public void releasables(Parameters theParameters) throws IOException {
        // Do nothing
    }
}
