package com.dalberio.personalcenter.service;

import android.app.Service;

/**
 * 个人中心服务的基类
 */
public abstract class BaseService extends Service {
}
