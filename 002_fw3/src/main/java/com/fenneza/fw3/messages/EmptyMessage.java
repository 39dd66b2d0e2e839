/*
 * Message type that adds no fields of its own to what NetMessage carries.
 */
package com.fenneza.fw3.messages;

public class EmptyMessage extends NetMessage {

    private static final long serialVersionUID = 850308975659272700L;


}
