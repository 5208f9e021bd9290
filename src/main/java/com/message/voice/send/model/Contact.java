/*
 * Holds one contact for the recipient lists: display name, its initial, phone number and a contact
 * id that is only set here, plus a selection flag and an integer priority that callers set and
 * read.
 */
package com.message.voice.send.model;

public class Contact {

    private String phone;
    private String contactId;
    private String initial;
    private String name;
    /**
     * Read by SelectedRecipientsTask to choose which phones go into the SMS recipient string.
     */
    private boolean selected;
    private int priority;


    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitial() {
        return initial;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPriority() {
        return priority;
    }
}
