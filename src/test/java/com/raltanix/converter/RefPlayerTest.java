package com.raltanix.converter;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.Type;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.junit.Assert;
import org.junit.Test;

public class RefPlayerTest {
	
	@Test 
	public void getIdentityFromLogin()
	{
		// MathUtils.random(11) is inclusive, giving indexes 0 through 11.
		int ind1 = MathUtils.random(11);
		Type gp = Type.values()[MathUtils.random(0,Type.values().length - 1)];
		String val1 = RandomStringUtils.random(32);
		String val2 = RandomStringUtils.random(32);
		
		Map<RefPlayer, String> map1 = new HashMap<>(); 
		Map<RefPlayer, String> map2 = new HashMap<>();
		
		RefPlayer rp1 = new RefPlayer(ind1, gp);
		RefPlayer rp2 = new RefPlayer(ind1, gp);
		
		int ind3 = MathUtils.random(11);
		Type gp2 = Type.values()[MathUtils.random(0,Type.values().length - 1)];
		// rp3 differs from rp1 in type or index (the index moves on when both match), so it never
		// equals rp1 or rp2.
		if(ind3 == ind1 && gp2 == gp) ind3 = (ind1 + 1) % 12;
		RefPlayer rp3 = new RefPlayer(ind3, gp2);
		
		map1.put(rp1, val1);
		map2.put(rp2, val2);
		
		//HashCode Testing
		Assert.assertEquals(rp1.hashCode(), rp2.hashCode());
		
		//Retrieval Testing
		Assert.assertEquals(map1.get(rp2), val1);
		// Lookup with the other instance shows that keys match by value, not identity.
		Assert.assertEquals(map2.get(rp1), val2);
		
		//NEQ Testing
		Assert.assertNotEquals(rp3.hashCode(), rp1.hashCode());
		Assert.assertNotEquals(rp3.hashCode(), rp2.hashCode());
		//NEQ Retrieval Testing
		Assert.assertNull(map1.get(rp3));
		Assert.assertNull(map2.get(rp3));
	}

}
