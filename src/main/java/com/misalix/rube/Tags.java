package com.misalix.rube;

/**
 * 定义标签的数据，用于joint.is(tag), fixture.getProperties即CustomProperties中
 */
public class Tags {
    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String COLLIDE_CONNECTED = "collideConnected";
    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String ENABLE_LIMIT = "enableLimit";
    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String LOWER_LIMIT = "lowerLimit";
    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String UPPER_LIMIT = "upperLimit";
    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String ENABLE_MOTOR = "enableMotor";
    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String MAX_FORCE = "maxForce";

    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String MAX_TORCH = "maxTorch";

    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String LENGTH = "length";

    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String FREQUENCY = "frequency";

    /**
     * 对象的属性，用于解析JointDef
     */
    public static final String DAMPING_RATIO = "dampingRatio";

    /**
     * 关节类型
     */
    public static final String JOINT_TYPE_REVOLUTE = "revolute";

    /**
     * 关节类型
     */
    public static final String JOINT_TYPE_DISTANCE = "distance";


}
