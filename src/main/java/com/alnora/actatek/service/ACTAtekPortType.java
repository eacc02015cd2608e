/*
 * Remote operations of the ACTAtek web service, each declared to throw RemoteException, so network
 * and server faults reach callers as that checked exception. login returns a long, and every other
 * operation except getAPIVersion takes a long id as its first argument, the shape of a handle that
 * is carried from login through to logout. Users are keyed by a String userId, while departments
 * and groups are keyed by the int values that addDepartment and addGroup return.
 */
package com.alnora.actatek.service;

public interface ACTAtekPortType extends java.rmi.Remote {

    public long login(String name, String password) throws java.rmi.RemoteException;

    public String logout(long id) throws java.rmi.RemoteException;

    /**
     * The GetLogsCriteria object selects which entries come back, and the results arrive wrapped
     * in a LogArray rather than a Java array.
     */
    public com.alnora.actatek.xsd.LogArray getLogs(long id, com.alnora.actatek.xsd.GetLogsCriteria criteria) throws java.rmi.RemoteException;

    /**
     * userId is a String, the same key the user operations below take, and eventType is limited to
     * the values of EventType.
     */
    public String addLog(long id, java.util.Calendar time, String userId, com.alnora.actatek.xsd.EventType eventType, String description) throws java.rmi.RemoteException;

    public String addUser(long id, com.alnora.actatek.xsd.User user) throws java.rmi.RemoteException;

    public com.alnora.actatek.xsd.UserArray getUsers(long id, com.alnora.actatek.xsd.GetUsersCriteria criteria) throws java.rmi.RemoteException;

    /**
     * userId names the existing record to change, and user holds the replacement data.
     */
    public String updateUser(long id, String userId, com.alnora.actatek.xsd.User user) throws java.rmi.RemoteException;

    public String deleteUser(long id, String userId) throws java.rmi.RemoteException;

    /**
     * getMyself and updateMyself take no userId, so id is the only argument that can pick the user
     * they act on.
     */
    public com.alnora.actatek.xsd.User getMyself(long id) throws java.rmi.RemoteException;

    public String updateMyself(long id, com.alnora.actatek.xsd.User user) throws java.rmi.RemoteException;

    public String activateUser(long id, String userId) throws java.rmi.RemoteException;

    public String deactivateUser(long id, String userId) throws java.rmi.RemoteException;

    public String getUserMessage(long id, String userId) throws java.rmi.RemoteException;

    public String updateUserMessage(long id, String userId, String message) throws java.rmi.RemoteException;

    public String deleteUserMessage(long id, String userId) throws java.rmi.RemoteException;

    /**
     * The int result has the same type that updateDepartment and deleteDepartment take as
     * departmentId.
     */
    public int addDepartment(long id, com.alnora.actatek.xsd.Department department) throws java.rmi.RemoteException;

    public String updateDepartment(long id, int departmentId, com.alnora.actatek.xsd.Department department) throws java.rmi.RemoteException;

    /**
     * parentId is an int like departmentId, so listing is keyed by a parent department rather than
     * by criteria.
     */
    public com.alnora.actatek.xsd.DepartmentArray getDepartments(long id, int parentId) throws java.rmi.RemoteException;

    public String deleteDepartment(long id, int departmentId) throws java.rmi.RemoteException;

    public int addGroup(long id, com.alnora.actatek.xsd.Group group) throws java.rmi.RemoteException;

    public com.alnora.actatek.xsd.GroupArray getGroups(long id, com.alnora.actatek.xsd.GetGroupsCriteria criteria) throws java.rmi.RemoteException;

    public String updateGroup(long id, int groupId, com.alnora.actatek.xsd.Group group) throws java.rmi.RemoteException;

    public String deleteGroup(long id, int groupId) throws java.rmi.RemoteException;

    public com.alnora.actatek.xsd.TriggerArray getTriggers(long id, com.alnora.actatek.xsd.GetTriggersCriteria criteria) throws java.rmi.RemoteException;

    public String updateTrigger(long id, com.alnora.actatek.xsd.Trigger trigger) throws java.rmi.RemoteException;

    /**
     * Takes only a TriggerType, not a whole Trigger, so clearing is chosen by type alone.
     */
    public String clearTrigger(long id, com.alnora.actatek.xsd.TriggerType triggerType) throws java.rmi.RemoteException;

    /**
     * duration is a plain int, and this signature does not fix its unit.
     */
    public String openDoor(long id, int duration) throws java.rmi.RemoteException;

    public String registerAgent(long id, String agentName, int agentType, String type, String url, String description, boolean filterUnknownTerminal) throws java.rmi.RemoteException;

    /**
     * agentName and agentType both appear in registerAgent too, so the pair is what names a
     * registration to remove.
     */
    public String unregisterAgent(long id, String agentName, int agentType) throws java.rmi.RemoteException;

    public com.alnora.actatek.xsd.AgentArray getRegisteredAgents(long id) throws java.rmi.RemoteException;

    /**
     * Takes and returns an Agent, so a poller can feed each result into its next call.
     */
    public com.alnora.actatek.xsd.Agent pollLog(long id, com.alnora.actatek.xsd.Agent agent) throws java.rmi.RemoteException;

    /**
     * Takes no id, unlike every other operation except login.
     */
    public String getAPIVersion() throws java.rmi.RemoteException;

    public com.alnora.actatek.xsd.TerminalStatus getTerminalStatus(long id) throws java.rmi.RemoteException;

    public com.alnora.actatek.xsd.TerminalArray getTerminalList(long id) throws java.rmi.RemoteException;

    public String nop(long id) throws java.rmi.RemoteException;

    /**
     * A log photo is looked up by username and time rather than by userId, and it comes back as
     * raw bytes.
     */
    public byte[] getLogPhoto(long id, String username, java.util.Calendar time) throws java.rmi.RemoteException;
}
