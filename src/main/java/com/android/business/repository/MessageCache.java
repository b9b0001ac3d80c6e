package com.android.business.repository;

import com.android.business.i.BusinessException;
import com.android.business.model.FileRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * A special Map, avoid exposing internal Map, thread safe version
 */
public class MessageCache extends  LinkedHashMap<String, FileRecord>{

    /**
     * Nothing here adds to this list. clear() empties it together with the map.
     */
    private volatile List<FileRecord> recentMessages = new ArrayList<FileRecord>();

    /***
     * gets the last message of the cached data.
     * @return
     */
    public FileRecord getLastMessage(){
        // Uses insertion order, so this is the value whose key was first added most recently.
        // toArray copies every value, making the cost linear in the cache size.
        FileRecord lastMessage = null;
        if (!this.isEmpty()){
            synchronized(this){
                int len = this.size();
                lastMessage = (FileRecord) this.values().toArray()[len-1];
            }
        }
        return lastMessage;
    }

    /***
     * get message object by id.
     * @param path
     * @return
     * @throws BusinessException with code 2017 if the object with the given path is not in the cache.
     */
    public FileRecord getMessageById(String path) throws BusinessException{
        // The check and the get share one lock, so a concurrent removeMessage cannot slip in
        // between them.
        synchronized(this){
            if (!containsKey(path)){
                throw new BusinessException(2017);
            }
            return get(path);
        }
    }

    /***
     * add message into the cache.
     * @param messages
     */
    public void addMessages(List<FileRecord> messages){
        synchronized(this){
            for (FileRecord item: messages){
                // A path already present keeps its original position and only its value is
                // replaced.
                super.put(item.getPath(), item);
            }
        }
    }

    /***
     * remove message from the cache.
     * @param path id of the target message.
     */
    public void removeMessage(String path){
        synchronized(this){
            // Removing a path that is absent does nothing.
            if (containsKey(path)){
                super.remove(path);
            }
        }
    }

    /***
     * clear the cached messages.
     */
    @Override
    public void clear(){
        synchronized(this){
            super.clear();
            recentMessages.clear();
        }
    }
}
