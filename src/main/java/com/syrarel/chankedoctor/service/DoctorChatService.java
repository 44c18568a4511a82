/*
 * Passes ".doctor" to the base chat service and answers true when the base class asks whether it
 * cares for the distribute extension.
 */
package com.syrarel.chankedoctor.service;

import com.syrarel.chankelibrary.xmpp.ChatService;

/**
 * 医生聊天服务。
 */
public class DoctorChatService extends ChatService {
    public DoctorChatService() {
        super(".doctor");
    }

    @Override
    protected boolean careForDistributeExtension() {
        return true;
    }
}
