/*
 * A Component whose makmake, doc and releasables steps are overridden to do nothing; both
 * constructors defer to Component.
 */
package com.galrara.tools.build;

import java.io.IOException;

public class Bincomponent extends Component {
    public Bincomponent() {
        super();
    }

    public Bincomponent(Product theProduct) {
		super(theProduct);
	}

	/**
	 * Empty body, so no makmake step runs for this component.
	 */
	public void makmake(Parameters theParameters) throws IOException {
        // Do nothing
    }

    public void doc(Parameters theParameters) throws IOException {
        // Do nothing
    }

    public void releasables(Parameters theParameters) throws IOException {
        // Do nothing
    }
}
