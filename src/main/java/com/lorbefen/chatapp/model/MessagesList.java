package com.lorbefen.chatapp.model;

import java.util.ArrayList;

/** A concrete list type, so Jackson and Gson know the element type. */
public class MessagesList extends ArrayList<Message> {
}
