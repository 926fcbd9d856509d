package com.calmetra.mobilesharelib.model;

/**
 * Class that defines the information of a Box contact.
 */
public class BoxContact extends Contact {

    /**
     * ID_BOX marks a real box; ID_EMPTY_BOX marks the placeholder built by the no-arg constructor.
     */
    public static final int ID_BOX = -2;
    public static final int ID_EMPTY_BOX = -4;

    private String ip;
    private String guid;

    /**
     * Constructor.
     */
    public BoxContact() {
        // Placeholder with an empty name and no ip or guid. isAvailable returns false for it.
        super(ID_EMPTY_BOX, "", null);
    }

    /**
     * Constructor.
     *
     * @param name name of the box.
     * @param ip the ip of the box.
     * @param guid the guid of the box.
     */
    public BoxContact(String name, String ip, String guid) {
        super(ID_BOX, name, null);
        this.ip = ip;
        this.guid = guid;
    }

    /**
     * Get the IP address of this Box contact.
     *
     * @return the IP address.
     */
    public String getIp() {
        return ip;
    }

    /**
     * Get the GUID of this Box contact.
     *
     * @return the GUID.
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Get the availability of the Box.
     *
     * @return Returns true if the box is available.
     */
    public boolean isAvailable() {
        // Availability depends only on the id, not on ip or guid.
        return id != ID_EMPTY_BOX;
    }

    @Override
    public String getSelectedContact() {
        // A box is addressed by its IP, which is null for the placeholder.
        return ip;
    }

    @Override
    public boolean equals(Object object) {
        // Identity only: two boxes with the same ip and guid are not equal.
        return this == object;
    }

    @Override
    public String toString() {
        return "BoxContact{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + ", ip='" + ip + '\''
                + ", guid='" + guid + '\''
                + '}';

    }
}
