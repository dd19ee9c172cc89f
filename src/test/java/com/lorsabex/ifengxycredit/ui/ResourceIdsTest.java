/*
 * Checks under Robolectric that each static int field in the nested classes of both R classes,
 * other than styleable, resolves by name and type to that same packaged id. Fields with no
 * matching resource are skipped, and the run needs more than 100 matches in total.
 */
package com.lorsabex.ifengxycredit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources sit at the ids the two hand-kept R classes give them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyPackagedResourceHasItsRJavaId() throws Exception {
		int checked = 0;
		for (Class<?> r : new Class<?>[] { R.class, com.brataro.common.R.class }) {
			checked += check(r);
		}
		// Ensures that lookups returning 0 for every field cannot pass as success.
		assertTrue(checked > 100);
	}

	private int check(Class<?> r) throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : r.getClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
					continue;
				}
				String pkg = "com.lorsabex.ifengxycredit.ui";
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				// Style names with dots appear as fields with underscores, so a style field such
				// as a_b is looked up again as a.b.
				if (id == 0 && type.getSimpleName().equals("style")) {
					id = res.getIdentifier(f.getName().replace('_', '.'), "style", pkg);
				}
				if (id != 0) {
					assertEquals(r.getName() + "." + type.getSimpleName() + "." + f.getName(), f.getInt(null), id);
					checked++;
				}
			}
		}
		return checked;
	}
}
