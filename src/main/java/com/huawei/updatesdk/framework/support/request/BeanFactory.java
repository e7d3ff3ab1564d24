/*
 * Maps request method keys to response bean classes and creates a new bean for a key. The static
 * block registers two classes, and create instantiates a fresh bean on every call through the
 * class's no-argument constructor.
 */
package com.huawei.updatesdk.framework.support.request;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;
import com.huawei.updatesdk.service.appmgr.bean.ServerInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {

	private static final Map<String, Class> beanTypes = new HashMap();

	static {
		beanTypes.put(StringDecryptor._se_v1("").intern(), UpdateCheckResponse.class);
		beanTypes.put(StringDecryptor._se_v1("").intern(), ServerInfoResponse.class);
	}

	/**
	 * An unknown or null key gives a null lookup, which becomes an InstantiationException whose
	 * message ends with the key; a registered class without an accessible no-argument constructor
	 * fails in newInstance instead.
	 */
	public static ResponseBean create(String uri) throws IllegalAccessException, InstantiationException {
		Class type = beanTypes.get(uri);
		if (type == null) {
			throw new InstantiationException(StringDecryptor._se_v1("").intern() + uri);
		}

		return (ResponseBean) type.newInstance();
	}
}
