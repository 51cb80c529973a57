package com.galrara.tools.build;

import java.io.IOException;

public class Binvm extends Vm {
    public Binvm() {
        super();
    }

    public Binvm(Product theProduct) {
		super(theProduct);
	}

	public void releasables(Parameters theParameters) throws IOException {
        // Do nothing
    }
        
	/**
	 * There is no VM build step, whatever clean operation or IDE platform is given.
	 */
	public void executeVmBuildStep(Parameters buildParameters, String reallyCleanOp, String idePlatform) throws IOException {
    	// Do nothing. There is no build step
	}
}
