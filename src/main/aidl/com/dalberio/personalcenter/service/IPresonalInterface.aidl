package com.dalberio.personalcenter.service;

interface IPresonalInterface {
    String getUserInfo();
    String getChildsInfo();
    String getSimpleUser();
    String getcardUser();
    String viewPage(String action_name);
    String logout();
    String sayHello();
    String getDeviceID();
    String validateToken();
}
