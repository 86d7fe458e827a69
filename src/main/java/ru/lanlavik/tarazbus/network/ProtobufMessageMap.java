package ru.lanlavik.tarazbus.network;

import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the message of each type value by the value's name less its last four letters, a nested
 * class of the outer proto class. Values that name no message map to none.
 */
public class ProtobufMessageMap {
    private final Map<Enum, Message> messageMap = new HashMap<>();

    public ProtobufMessageMap(String outerClassName, Enum[] types) {
        for (Enum type : types) {
            String name = type.name();
            try {
                Class<?> messageClass = Class.forName(outerClassName + "$" + name.substring(0, name.length() - 4));
                messageMap.put(type, (Message) messageClass.getMethod("getDefaultInstance").invoke(null));
            } catch (ReflectiveOperationException e) {
                // No message of that name.
            }
        }
    }

    public Message getDefaultInstanseProtoMessage(Enum type) {
        return messageMap.get(type);
    }
}
