package com.dalrira.adv.help.eventbus;

import com.dalrira.adv.help.AdvType;

import java.util.List;

/**
 * Posted on the default EventBus when a request for an ad group ends. A failed request leaves
 * advType or advDatas null, or advDatas empty.
 */
public class AdvEvent {

    public AdvType advType;

    public List advDatas;
}
