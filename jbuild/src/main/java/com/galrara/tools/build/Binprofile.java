/*
 * A final Profile whose releasables step is overridden to do nothing; both constructors defer to
 * Profile.
 */
package com.galrara.tools.build;

import java.io.IOException;

public final class Binprofile extends Profile {
    public Binprofile() {
        super();
    }

    public Binprofile(Product theProduct) {
		super(theProduct);
	}

	public void releasables(Parameters theParameters) throws IOException {
        // Do nothing
    }
}
