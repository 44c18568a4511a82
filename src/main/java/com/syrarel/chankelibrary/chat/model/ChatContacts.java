/*
 * Empty ActiveAndroid model with no columns or methods of its own.
 */
package com.syrarel.chankelibrary.chat.model;

import com.activeandroid.Model;

public class ChatContacts extends Model {
}
