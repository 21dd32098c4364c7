<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;122"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff">
    <font name="SansSerif" size="12" charset="0" bold="false" italic="false" underline="false" strikeout="false"/>
  </window>
  <objects>
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" cosys_type="-1"/>
    <Axis id="2" name="xa" visible="false"><parents>1</parents></Axis>
    <Axis id="3" name="ya" visible="false"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A"><position x="-2" y="1"/></Point>
    <Point id="7" name="B"><position x="3" y="2"/></Point>
    <Segment id="8" name="s1"><parents>6;7</parents></Segment>
    <Circle id="9" name="k1"><parents>6;7</parents></Circle>
    <Area id="10" name="F1" brush_style="3"><parents>9</parents></Area>
    <ObjectName id="11" name="NO1"><parents>6</parents><position x="-1.8" y="1.5"/><text>A</text></ObjectName>
    <Number id="12" name="n"><position x="-7" y="-4" width="200" height="30"/><value actual="2" min="0" max="5"/></Number>
    <CircleWDR id="13" name="k2"><parents>7;12</parents><radius>n</radius></CircleWDR>
    <PointWDC id="14" name="C"><parents>6;12</parents><position x="0" y="1" x_term="x(A)+n" y_term="y(A)"/></PointWDC>
    <Term id="15" name="T"><parents>12</parents><position x="-7" y="-5" width="200" height="30"/><value term="n*3"/></Term>
    <Graph id="16" name="f" term="x^2/8-5"/>
    <Point id="17" name="D"><position x="6" y="-3"/></Point>
    <TextBox id="18" name="TB1"><position x="-7" y="5" width="5" height="1"/><text><![CDATA[Hello]]></text></TextBox>
  </objects>
</drawing>
