/*
 * One entry: a Myclass plus gradename and schoolname strings.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.talvatia.cosdraw.tuisong.entity.Myclass;

public class GetMyclassList {
	public Myclass myclass;
	public String gradename;
	public String schoolname;
}
