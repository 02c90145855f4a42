package com.melnetra;

import static org.junit.Assert.assertNull;

import com.melnetra.util.GetData;

import org.junit.Before;
import org.junit.Test;

/** The SOAP call that every list and detail rests on answers null when it fails. */
public class GetDataTest {

	@Before
	public void service() throws Exception {
		StandIn.start();
	}

	@Test
	public void answersNullWhenTheServiceFaults() {
		assertNull(GetData.GetData("noSuchMethod", null, null));
	}
}
