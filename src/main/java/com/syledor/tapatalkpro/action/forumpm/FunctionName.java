/*
 * Three constants, one per awaited call; they carry no data of their own.
 */
package com.syledor.tapatalkpro.action.forumpm;

/**
 * The forum API call a PmAction is waiting on: get_quote_pm, get_box_info or get_message.
 */
public enum FunctionName {
    GetQuotePm,
    GetBoxInfo,
    GetMessage
}
