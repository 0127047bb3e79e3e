/*
 * Holds one chat message with its delivery state and any media file details, and can be passed
 * between Android components as a Parcelable. Plain getters and setters carry the state.
 * writeToParcel and the Parcel constructor must list the fields in the same order, and CREATOR
 * ties that constructor to the Parcelable framework. Equality and hashing look only at messageId,
 * so two instances with the same id count as the same message whatever their other fields hold.
 */
package com.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatModel implements Parcelable {

    private String messageId;//Message id from xmpp stamp
    private String messageType;//text,docs,video or sound
    private String messagebody;//chat message which we send
    private String thumnbNailBase64;//thumbnail of various media
    private int chatDeilveryStatus;//chat Pending,chat deliver,chat read
    private int messageReadStatus;//message read status
    private int incoming;//send/receive
    private long messageTimeStamp;//time stamp when delivery
    private String messageThreadId;//from who
    private int messageDisplayType = 0; //chat display type
    private String formattedDate;//date to display
    private String fileName;//file name of media which we sending
    private String fileSize;//file size of media which we sending
    /**
     * Starts at 2 rather than the int default of 0 only for models made by the no-argument
     * constructor; the Parcel constructor overwrites it with the value that was written.
     */
    private int fileState = 2;//state of file
    private float fileProgress;//upload progress of file
    private String attachment;//attachment of the message

    /**
     * Leaves every field at its Java default apart from messageDisplayType and fileState, which
     * keep their initializers; callers fill the rest through the setters.
     */
    public ChatModel() {
    }

    /**
     * Restores the fields in the order writeToParcel writes them.
     **/

    public ChatModel(Parcel source) {
        messageId = source.readString();
        messageType = source.readString();
        messagebody = source.readString();
        chatDeilveryStatus = source.readInt();
        messageReadStatus = source.readInt();
        incoming = source.readInt();
        messageTimeStamp = source.readLong();
        messageThreadId = source.readString();
        messageDisplayType = source.readInt();
        formattedDate = source.readString();
        fileName = source.readString();
        fileSize = source.readString();
        fileState = source.readInt();
        fileProgress = source.readFloat();
        // The thumbnail is read here, near the end and not at its declaration position, because
        // writeToParcel writes it after fileProgress; a new field must go at the same position in
        // both methods or every later read shifts.
        thumnbNailBase64 = source.readString();
        attachment = source.readString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessagebody() {
        return messagebody;
    }

    public void setMessagebody(String messagebody) {
        this.messagebody = messagebody;
    }

    public int getChatDeilveryStatus() {
        return chatDeilveryStatus;
    }

    public void setChatDeilveryStatus(int chatDeilveryStatus) {
        this.chatDeilveryStatus = chatDeilveryStatus;
    }

    public int getIncoming() {
        return incoming;
    }

    public void setIncoming(int incoming) {
        this.incoming = incoming;
    }

    public long getMessageTimeStamp() {
        return messageTimeStamp;
    }

    public void setMessageTimeStamp(long messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
    }

    public String getMessageThreadId() {
        return messageThreadId;
    }

    public void setMessageThreadId(String messageThreadId) {
        this.messageThreadId = messageThreadId;
    }

    public int getMessageDisplayType() {
        return messageDisplayType;
    }

    public void setMessageDisplayType(int messageDisplayType) {
        this.messageDisplayType = messageDisplayType;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public float getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(float fileProgress) {
        this.fileProgress = fileProgress;
    }

    public String getThumnbNailBase64() {
        return thumnbNailBase64;
    }

    public void setThumnbNailBase64(String thumnbNailBase64) {
        this.thumnbNailBase64 = thumnbNailBase64;
    }

    public int getMessageReadStatus() {
        return messageReadStatus;
    }

    public void setMessageReadStatus(int messageReadStatus) {
        this.messageReadStatus = messageReadStatus;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    @Override
    public int hashCode() {
        // Hashes messageId alone to agree with equals; a null id yields 31 * 1 + 0 = 31, and any
        // other id yields 31 + id.hashCode().
        final int prime = 31;
        int result = 1;
        result = prime * result + ((messageId == null) ? 0 : messageId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a ChatModel.
        if (getClass() != obj.getClass())
            return false;
        ChatModel other = (ChatModel) obj;

        // Two null ids count as equal, and a null id never equals a non-null one; no other field
        // is compared, so a copy with a newer delivery status still equals the original.
        if (messageId == null) {
            if (other.messageId != null)
                return false;
        } else if (!messageId.equals(other.messageId))
            return false;

        return true;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     **/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the reader takes strings and primitives by position,
        // so writing an int where a string is read would misalign every later field.
        dest.writeString(messageId);
        dest.writeString(messageType);
        dest.writeString(messagebody);
        dest.writeInt(chatDeilveryStatus);
        dest.writeInt(messageReadStatus);
        dest.writeInt(incoming);
        dest.writeLong(messageTimeStamp);
        dest.writeString(messageThreadId);
        dest.writeInt(messageDisplayType);
        dest.writeString(formattedDate);
        dest.writeString(fileName);
        dest.writeString(fileSize);
        dest.writeInt(fileState);
        dest.writeFloat(fileProgress);
        dest.writeString(thumnbNailBase64);
        dest.writeString(attachment);
    }

    /**
     * Android looks up this static field by name to rebuild ChatModel instances and arrays from a
     * Parcel.
     */
    public static Parcelable.Creator<ChatModel> CREATOR = new Parcelable.Creator<ChatModel>() {
        @Override
        public ChatModel createFromParcel(Parcel source) {
            return new ChatModel(source);
        }

        @Override
        public ChatModel[] newArray(int size) {
            return new ChatModel[size];
        }
    };
}
